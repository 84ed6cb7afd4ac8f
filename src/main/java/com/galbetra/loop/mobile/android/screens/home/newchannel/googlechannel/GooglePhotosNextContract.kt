/*
 * Declares the MVP roles for the Google Photos connect screen. The View receives auth results,
 * errors and the registered token, the Presenter handles token registration and album navigation,
 * the Interactor performs sign-in and registration as RxJava Singles, and the Router opens the
 * album list.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.requests.GoogleRegisterTokenRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.RegisterTokenResponse
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.Album
import io.reactivex.Single
import retrofit2.Response

interface GooglePhotosNextContract {
    interface Presenter : Contracts.Presenter {
        fun onGoogleSignInButtonClicked()
        fun callRegisterTokenApi(googleAccessToken: String, body: GoogleRegisterTokenRequest)
        fun gotoAlbumList(albumList: List<Album>?)
    }

    interface View : Contracts.View {
        fun showGoogleAutResult()
        fun showGoogleAuthError()
        /**
         * GooglePhotosNextActivity implements this with the second parameter named refreshToken
         * and leaves it unused.
         */
        fun registerTokenResponse(
            googleAccessToken: String,
            idToken: String?
        )

        fun showError(message: String?)
        fun showDialogMessage(message: String)
    }

    interface Interactor : Contracts.Interactor {
        fun signInWithGoogle(): Single<AuthResult>
        /**
         * The Response keeps the HTTP status and error body next to the parsed
         * RegisterTokenResponse, and the Single emits it once.
         */
        fun registerToken(body: GoogleRegisterTokenRequest): Single<Response<RegisterTokenResponse>>
    }

    interface Router : Contracts.Router {
        /**
         * The activity may pass a null list here unchanged.
         */
        fun gotoAlbumList(albumList: List<Album>?)
    }
}
