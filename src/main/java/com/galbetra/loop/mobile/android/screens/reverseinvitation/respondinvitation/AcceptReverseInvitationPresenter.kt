/*
 * Loads the inviting user's profile for the activity's referral id and turns the results into
 * screen state and navigation. Construction registers itself with the interactor and starts the
 * fetch at once. A successful response stores the invitation id, sender name and uid, then shows
 * the title, message and avatar through the activity's views. Until that succeeds, invitationId
 * stays null, so reject does nothing and continue refetches. Each network call shows the loader
 * first and hides it on either outcome, and each subscription is added to disposables.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.respondinvitation

import android.view.View
import android.widget.RelativeLayout
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.ScreenSizeHolder
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.repository.model.api.entities.ImageApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.UserApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReverseInvitationUserProfile
import com.galbetra.loop.mobile.android.screens.home.channel.ScreenSize
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class AcceptReverseInvitationPresenter (
    private val interactor: AcceptReverseInvitationContracts.Interactor,
    private val activity: AcceptReverseInvitationActivity, router: AcceptReverseInvitationContracts.Router?,
    view: AcceptReverseInvitationContracts.View?
) :
    MvpPresenter<AcceptReverseInvitationContracts.View, AcceptReverseInvitationContracts.Router>(
        router
    ),
    AcceptReverseInvitationContracts.Presenter {

    /**
     * Null means no profile has loaded yet. It gates both rejectInvitation and
     * navigateToSelectChannelShareActivity.
     */
    private var invitationId: Int? = null
    private var name: String = ""
    private var userId: String = ""

    init {
        interactor.presenter = this
        fetchUserData()
    }

    override fun fetchUserData() {
        showLoader()
        disposables += interactor.callApi(activity.referralId)
            .applyIoSchedulers()
            .subscribeBy(
                onError = { handleError(it) },
                onSuccess = { handleResponse(it) }
            )
    }

    fun handleError(it: Throwable) {
        dismissLoader()
        it.printStackTrace()
        logD("Invitation by referral id: Error $it ")
    }

    fun handleResponse(it: ReverseInvitationUserProfile) {
        dismissLoader()
        changeUI(it)
        logD("Invitation by referral id: ${it.invitation.referalId} ")
    }

    private fun changeUI(it: ReverseInvitationUserProfile) {
        invitationId = it.invitation.id
        name = it.invitation.sender.name
        userId = it.invitation.sender.uid
        // Every slash becomes a space, so "Ann/Lee" is shown and passed on as "Ann Lee".
        if (name.contains("/")){
            name = name.replace("/", " ")
        }
        activity.findViewById<CustomTextView>(R.id.tv_title).text =
            "$name wants to join your family Loop"
        activity.findViewById<CustomTextView>(R.id.tv_title).visibility = View.VISIBLE
        activity.findViewById<CustomTextView>(R.id.tv_message).visibility = View.VISIBLE
        activity.findViewById<CircleImageView>(R.id.iv_user).visibility = View.VISIBLE
        val mInfo = getImageForSize(it.invitation.sender.avatar)
        var imageUrl: String? = mInfo?.url
        if (!imageUrl.isNullOrEmpty()) {
            activity.findViewById<CircleImageView>(R.id.iv_user).loadImage(imageUrl)
        } else {
            activity.findViewById<CircleImageView>(R.id.iv_user).setImageResource(R.drawable.ic_place_holder_accept_reverse_invite)
        }
    }

    /**
     * Picks the avatar variant matching the stored screen size. SMALL falls back to xsmall when
     * small is missing, and XLARGE reuses large. A null avatar gives null, which makes changeUI
     * show the placeholder.
     */
    private fun getImageForSize(avatar: UserApiEntity.AvatarsApiEntity?): ImageApiEntity? {
        return when (ScreenSizeHolder.screenSize) {
            ScreenSize.SMALL -> avatar?.small ?: avatar?.xsmall
            ScreenSize.MEDIUM -> avatar?.medium
            ScreenSize.LARGE -> avatar?.large
            ScreenSize.XLARGE -> avatar?.large
        }
    }

    override fun rejectInvitation() {
        // With no invitation id loaded, the call is skipped entirely and no loader is shown.
        invitationId?.let {
            showLoader()
            disposables += interactor.rejectInvitation(it)
                .applyIoSchedulers()
                .subscribeBy(
                    onError = { handleError(it) },
                    onSuccess = { handleRejectResponse(it) }
                )
        }
    }

    /**
     * Any success value closes the screen, whatever the response contains.
     */
    private fun handleRejectResponse(it: Any?) {
        dismissLoader()
        activity.finish()
    }

    fun navigateToSelectChannelShareActivity() {
        // A tap before the profile has loaded retries the fetch instead of navigating with empty
        // name and uid.
        if (invitationId == null) {
            fetchUserData()
            return
        }
        uiTransition {
            it.navigateToSelectChannel(name, userId)
        }
    }

    /**
     * The safe call skips the change when the layout has no view with this id.
     */
    fun showLoader() {
        performUiAction{
            activity.findViewById<RelativeLayout>(R.id.inProgressInvite1)?.apply {
                visibility = View.VISIBLE
            }
        }
    }

    fun dismissLoader() {
        performUiAction{
            activity.findViewById<RelativeLayout>(R.id.inProgressInvite1)?.apply {
                visibility = View.GONE
            }
        }
    }
}
