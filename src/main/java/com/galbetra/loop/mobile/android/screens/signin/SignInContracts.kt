/*
 * Declares the four roles of the sign-in MVP module: the View that the activity implements, the
 * Presenter it forwards input to, the Router for leaving the screen, and the Interactor. The
 * Interactor returns RxJava Singles for social sign-in, email checks, login, channels, SMS photo
 * albums and frames.
 */
package com.galbetra.loop.mobile.android.screens.signin

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.repository.model.api.responses.GetChannelsResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsPhotoToAlbumResponse

import io.reactivex.Single
import retrofit2.Response

interface SignInContracts {
    interface View : Contracts.View {
        fun showError(errMessage: String)
        fun showProgress()
        fun hideProgress()
        fun showDialogMessage(message: String)
        /**
         * The presenter passes a drawable resource for the sign-in button and whether the button
         * is active; the activity lets a tap reach checkAndLogin only when isBlue is true.
         */
        fun showCorrectButton(drawabe:Int,isBlue:Boolean)
        fun showSigInCancelDialog()
    }

    interface Presenter : Contracts.Presenter {
        fun onFacebookSignInButtonClicked()
        fun onGoogleSignInButtonClicked()
        fun onAppleSignInButtonClicked()
        fun onEmailFormSubmitted(email: String, password: String)
        fun checkAndLogin( email: String, password: String)
        fun showCorrectButton(email: String, password: String)
        fun onForgetPassword( email: String)

    }

    interface Router : Contracts.Router {
        fun navigateToWelcomeScreen()
        fun navigateToPersonalizationScreen(user: AuthUser? = null)
        fun navigateToHomeScreen()
        fun navigateToForgetPasswordScreen(email: String)

    }

    interface Interactor : Contracts.Interactor {
        fun signInWithGoogle(): Single<AuthResult>
        fun signInWithFacebook(): Single<AuthResult>
        fun isEmailRegistered(email: String): Single<Boolean>
        /**
         * Returns the LoginResult from the password screen package, not the one declared beside
         * this contract.
         */
        fun loginUser(username: String, password: String): Single<com.galbetra.loop.mobile.android.screens.password.LoginResult>
        fun observeChannels(): Single<Response<GetChannelsResponse>>
        fun callSmsChannelApi(): Single<SmsPhotoToAlbumResponse>
        fun getFrames(): Single<List<Frame>>
    }
}
