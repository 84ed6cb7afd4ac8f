/*
 * Drives the Google Photos next screen. It forwards view events to the interactor, runs the
 * returned Singles on IO schedulers and turns their outcomes into view calls through
 * performUiAction. Subscriptions go into the base presenter's disposables. The progress overlay is
 * shown and hidden directly on the activity's layout, and navigation to the album list is
 * delegated to the router.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel

import android.widget.RelativeLayout

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.model.api.requests.GoogleRegisterTokenRequest
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.Album

import io.reactivex.rxkotlin.subscribeBy

class GooglePhotosNextPresenter(
    private val activity: GooglePhotosNextActivity,
    private val interactor: GooglePhotosNextContract.Interactor,
    var router: GooglePhotosNextContract.Router,
    private val mediaMapper: MediaMapper
) : MvpPresenter<GooglePhotosNextContract.View, GooglePhotosNextContract.Router>(router),
    GooglePhotosNextContract.Presenter {

    /**
     * The view gets the access token and the fixed text "Success" for any Response, including
     * non-2xx ones, whose status is only logged. A failed call is logged and never reaches the
     * view.
     */
    override fun callRegisterTokenApi(googleAccessToken: String, googleRegisterTokenRequest: GoogleRegisterTokenRequest){
        disposables.add(interactor.registerToken(googleRegisterTokenRequest)
            .applyIoSchedulers()
            .subscribe({ response ->
                logD("callRegisterTokenApi", response.isSuccessful.toString())
                performUiAction {
                    it.registerTokenResponse(googleAccessToken, "Success")
                }
            }, { error ->
                logD("callRegisterTokenApi", error.message.orEmpty())
            }))
    }

    override fun gotoAlbumList(list: List<Album>?) {
        router.gotoAlbumList(list)
    }

    override fun onGoogleSignInButtonClicked() {
        // Progress is shown on subscribe and hidden in doFinally, so it clears on success, error
        // or disposal. Any error from the interactor shows the generic Google auth error.
        disposables.handle(interactor.signInWithGoogle()
            .applyIoSchedulers()
            .doOnSubscribe { showProgress() }
            .doFinally { hideProgress() }
            .subscribeBy(onError = { showGoogleAuthError() }, onSuccess = ::applyGoogleAuthResult)
        )
    }

    /**
     * Order of checks: success comes first; then a failure with a non-blank exception message
     * shows that message in a dialog; anything else shows the generic error. For example, a
     * failure carrying IOException("timeout") shows a "timeout" dialog, while a failure with a
     * null exception shows the generic error.
     */
    private fun applyGoogleAuthResult(result: AuthResult) {
        val errorMessage = result.exception?.message.orEmpty()
        if (result.isSuccessful) {
            performUiAction {
                it.showGoogleAutResult()
            }
        } else if (!errorMessage.isBlank()) {
            showBackendError(errorMessage)
        } else {
            showGoogleAuthError()
        }
    }

    /**
     * Looks up the inProgress overlay by id on every call instead of keeping a reference.
     */
    private fun hideProgress() {
        activity.findViewById<RelativeLayout>(R.id.inProgress).hide()
    }

    private fun showBackendError(errorMessage: String) {
        performUiAction { it.showDialogMessage(errorMessage) }
    }

    private fun showGoogleAuthError() {
        performUiAction { it.showGoogleAuthError() }
    }

    private fun showProgress() {
        activity.findViewById<RelativeLayout>(R.id.inProgress).show()
    }
}
