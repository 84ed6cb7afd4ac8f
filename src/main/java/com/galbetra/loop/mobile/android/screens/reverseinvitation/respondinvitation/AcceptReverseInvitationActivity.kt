/*
 * Shows an incoming reverse invitation and lets the user decline it or continue to pick a channel
 * to share. createPresenter wires an interactor over the invitations API, a router and this
 * activity into the presenter, which starts loading the sender's profile as soon as it is built,
 * using referralId from the launching intent. The two buttons only forward to the presenter. The
 * presenter then fills in this activity's title, message, avatar and loader views directly.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.respondinvitation

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.api.InvitationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import retrofit2.CustomServiceCreator

/**
 * Key of the intent extra that referralId reads.
 */
const val BUNDLE_KEY_REFFERAL_ID = "reverse_invite_id"


class AcceptReverseInvitationActivity : MvpActivity<AcceptReverseInvitationContracts.View,
        AcceptReverseInvitationContracts.Router, AcceptReverseInvitationPresenter>(),
    AcceptReverseInvitationContracts.View {

    override val layoutRes = R.layout.activity_accept_reject_reverse_invitation
    private fun setupView() {
        findViewById<CustomTextView>(R.id.tv_decline).setOnClickListener {
            presenter.rejectInvitation()
        }
        findViewById<CustomTextView>(R.id.tv_continue).setOnClickListener {
            presenter.navigateToSelectChannelShareActivity()
        }
    }

    /**
     * The non-null assertion throws if the launching intent has no string under this key. The
     * presenter reads this value on every profile fetch, so such an intent fails on the first
     * fetch.
     */
    val referralId: String
        get() {
            return intent.getStringExtra(BUNDLE_KEY_REFFERAL_ID)!!
        }

    companion object {
        fun start(context: Context) {
            // The flag is a shared extension value and is cleared here before the branch below
            // reads it.
            isSharedElementTransition = false
            val intent = Intent(context, AcceptReverseInvitationActivity::class.java)
            if (isSharedElementTransition) {
                // A scene transition animation needs an Activity, so any other context is
                // rejected.
                if (context !is Activity) {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
                val activity = context
                context.startActivity(
                    intent, ActivityOptions.makeSceneTransitionAnimation(
                        activity,
                        *transitionElementsList.toTypedArray()
                    ).toBundle()
                )
            } else {
                context.startActivity(intent)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Decline before the profile loads does nothing, because invitationId is still null.
        // Continue before it loads fetches the profile again.
        setupView()
    }


    /**
     * The activity is passed twice, once as the concrete activity whose views the presenter edits
     * and once as the MVP view.
     */
    override fun createPresenter(): AcceptReverseInvitationPresenter {
        val inviteApiService =
            CustomServiceCreator().create(
                RetrofitApiInteractor().retrofit,
                InvitationsApiService::class.java
            )
        val interactor = AcceptReverseInvitationInteractor(inviteApiService)
        val router = AcceptReverseInvitationRouter(this)

        return AcceptReverseInvitationPresenter(interactor, this, router, this)
    }
}
