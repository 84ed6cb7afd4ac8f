/*
 * Declares the view, presenter, router and interactor roles of the channel menu screen, and each
 * role extends the matching base contract. The presenter takes the user's choice of photo source
 * (camera roll, Facebook, YouTube, Google, video chat or Instagram) and the dismissal of the
 * invitation dialog. The view shows errors, toasts, dialogs and progress, and the router moves to
 * other screens. The interactor supplies gallery photos and Facebook sign-in as RxJava streams,
 * and its companion create builds a ChannelMenuInteractor from four collaborators.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel

import android.net.Uri

import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.galbetra.loop.mobile.android.screens.auth.FacebookAuthCredentialProvider
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel
import com.facebook.AccessToken

import io.reactivex.Single
import io.reactivex.Maybe

interface ChannelMenuContracts {

    interface View : Contracts.View {
        fun showError(message: String?)
        fun showToast(message: String)
        fun showInvitationDialog(invitation: InvitationUiModel)
        fun showDialogMessage(message: String)
        fun showSendPhotoPermissionDeniedDialog()
        fun showProgress()
        fun hideProgress()
        fun showFacebookAuthError()
    }

    interface Presenter : Contracts.Presenter {
        fun onCameraRollOptionClicked()
        fun onFacebookOptionClicked()
        fun onYoutubeOptionClicked()
        fun onGoogleOptionClicked()
        fun onVideoChatOptionClicked()
        fun onInstagramOptionClicked()
        fun onInvitationDialogDismissed()
    }

    interface Router : Contracts.Router {
        fun navigateToYoutube()
        fun navigateToGoogle()
        fun navigateToVideoChat()
        /**
         * For Java callers the annotation makes IllegalAccessException a checked exception, and
         * Kotlin callers should still be ready to handle it.
         */
        @Throws(IllegalAccessException::class)
        fun navigateToInstagram()
        fun navigateToInstagramLogin()
        /**
         * This overload passes a Facebook AccessToken, and the one below takes no token.
         */
        fun goToFacebookSourceScreen(source: AccessToken)
        fun goToFacebookSourceScreen()
        fun navigateToFeedScreen()
        fun navigateToAuthScreen()
    }

    interface Interactor : Contracts.Interactor {
        /**
         * Gallery URIs as a Maybe stream rather than a single value.
         */
        fun fetchPhotosFromGallery(): Maybe<List<Uri>>
        fun signInWithFacebook(): Single<AuthResult>

        /**
         * This is a mutable property, so the presenter can be attached after the interactor is
         * built.
         */
        var presenter: Presenter

        companion object {
            /**
             * Returns the concrete ChannelMenuInteractor and not the interface type, so callers
             * can reach its members directly.
             */
            fun create(
                imageProvider: ImageProvider,
                pushTokenHandler: PushTokenHandler,
                authService: AuthApiService,
                fbAuthProvider: FacebookAuthCredentialProvider
            ) : ChannelMenuInteractor {
                return ChannelMenuInteractor(
                    imageProvider,
                    pushTokenHandler,
                    authService,
                    fbAuthProvider
                )
            }
        }
    }
}
