/*
 * Declares the MVP contracts for the frame reset screen: the calls the presenter accepts, what the
 * view can display, and the data and network work the interactor supplies. The interactor returns
 * RxJava Single and Completable values, so the caller decides when to subscribe and on which
 * thread. The router's only navigation is leaving the app's signed-in flow after sign-out.
 */
package com.galbetra.loop.mobile.android.screens.frames.reset

import android.content.Context

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.Response

interface ResetFrameContracts {
    interface Presenter : Contracts.Presenter {
        fun showSignoutLoopDialog()
        fun onSignoutClicked(email: String)
        fun removeFrameFromMyAccount()
        /**
         * isCelsius defaults to false, so callers may leave it out.
         */
        fun showRemoveLoopDialog(isCelsius: Boolean = false)
        fun onFactoryResetFrame()
        fun onRestartFrame()
    }

    interface View : Contracts.View {
        fun backPress()
        fun showSignoutLoopDialog()
        fun showRemoveLoopDialog()
        fun showResetScreen()
        fun showFactoryResetFrame1()
        fun showFactoryResetFrame2()
        fun showRestartFrame1()
        fun showRestartFrame2()
        fun setUserEmail(email: String)
        fun showProgress()
        fun hideProgress()
        fun showErrorDialog()
    }

    interface Interactor : Contracts.Interactor {
        fun fetchUserData(): Single<UserAccountModel>
        /**
         * Returns the raw Retrofit Response, so a non-2xx status arrives as a normal emission and
         * has to be checked on the response, not through the error path.
         */
        fun removeFrameFromMyAccount(serial: String): Single<Response<Unit>>
        fun signUserOut(context: Context, email: String): Completable
    }

    interface Router : Contracts.Router {
        fun signoutFromLoopMobile()
    }
}
