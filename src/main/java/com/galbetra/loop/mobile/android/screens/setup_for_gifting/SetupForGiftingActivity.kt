/*
 * Hosts the gifting setup screen. The guide button goes to the presenter, the back arrow acts as
 * system back, and progress and errors are shown for the presenter. createPresenter builds the
 * chain of router, invitation service, interactor and presenter. It hands this activity in as both
 * the view and the router's target, so a successful request ends by finishing this same activity.
 */
package com.galbetra.loop.mobile.android.screens.setup_for_gifting

import android.os.Bundle
import android.widget.Toast
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.InvitationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import kotlinx.android.synthetic.main.activity_setup_for_gifting.*

class SetupForGiftingActivity : MvpActivity<SetupForGiftingContracts.View, SetupForGiftingContracts.Router, SetupForGiftingPresenter>(), SetupForGiftingContracts.View {
    override val layoutRes: Int = R.layout.activity_setup_for_gifting

    override fun hideProgress() {
        progressbar.remove()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        email_me_guide_tv.setOnClickListener {
            presenter.onEmailMeGuideClicked()
        }
        iv_back.setOnClickListener { onBackPressed() }
    }

    override fun showError(message: String?) {
        Toast.makeText(this, message,Toast.LENGTH_SHORT).show()
    }

    override fun showProgress() {
        progressbar.show()
    }

    // Each call creates a new Retrofit-backed service and interactor, and the presenter gets this
    // activity as its view.
    override fun createPresenter(): SetupForGiftingPresenter {
        val router = SetupForGiftingRouter(this)
        val inviteApiService = RetrofitApiInteractor.createService<InvitationsApiService>()
        val interactor = SetupForGiftingInteractor(inviteApiService)
        return SetupForGiftingPresenter(router, this, interactor)
    }


}
