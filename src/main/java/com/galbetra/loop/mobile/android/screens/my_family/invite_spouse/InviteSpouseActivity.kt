/*
 * Screen with three invite tiles, a back button and a help button. The second and third tiles
 * reuse one included layout, and their text and image are set here. Every tile click goes to the
 * same presenter method. createPresenter builds the interactor, router and presenter that this
 * view drives.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_spouse

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import kotlinx.android.synthetic.main.activity_invite_spouse.*
import retrofit2.CustomServiceCreator

class InviteSpouseActivity : MvpActivity<InviteSpouseContracts.View,
    InviteSpouseContracts.Router, InviteSpousePresenter>(), InviteSpouseContracts.View {

    override val layoutRes: Int = R.layout.activity_invite_spouse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are looked up by ID here, so this call needs the content view to be set already.
        setupView()
    }

    fun setupView() {

        // Each lookup runs inside one tile's root, so the shared child IDs resolve to that tile's
        // own views; person1 keeps its text and image from the layout.
        findViewById<View>(R.id.person2).apply {
            findViewById<CustomTextView>(R.id.tv_person_description).text = getString(R.string.invite_my_in_law)
            findViewById<ImageView>(R.id.img_person).setImageResource(R.drawable.ic_invite_in_laws)
        }

        findViewById<View>(R.id.person3).apply {
            findViewById<CustomTextView>(R.id.tv_person_description).text = getString(R.string.invite_else)
            findViewById<ImageView>(R.id.img_person).setImageResource(R.drawable.ic_invite_else)
        }

        // presenter is nullable, so these clicks do nothing while there is no presenter.
        person1.setOnClickListener {
            presenter?.onInviteClick()
        }
        person2.setOnClickListener {
            presenter?.onInviteClick()
        }
        person3.setOnClickListener {
            presenter?.onInviteClick()
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }
        help.setOnClickListener {
            presenter?.onHelpClick()
        }
    }

    override fun createPresenter(): InviteSpousePresenter {
        val repo = LoopMobileApp.repositoryManager.createUsersDataProvider()
        // The invite API service is built from the shared Retrofit instance and handed only to the
        // interactor.
        val inviteService = CustomServiceCreator().create(
            RetrofitApiInteractor().retrofit,
            InviteApiService::class.java
        )
        // This activity serves as both the router's context and the presenter's view.
        return InviteSpousePresenter(
            InviteSpouseInteractor(repo, inviteService),
            InviteSpouseRouter(this), this
        )
    }
}
