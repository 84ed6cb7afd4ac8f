/*
 * Contracts for the personalization screen, which collects a user's first and last name and an
 * optional avatar photo. The View gets display commands, the Presenter receives user events, the
 * Interactor does data work through Rx streams, and the Router leaves the screen.
 * Interactor.create wires the concrete PersonalizationInteractor from an ImageProvider, an
 * AuthApiService built on the shared Retrofit instance, and the channel and frames providers from
 * the app's repositoryManager.
 */
package com.galbetra.loop.mobile.android.screens.personalization

import android.content.Intent
import android.net.Uri
import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.Single
import io.reactivex.Flowable
import retrofit2.CustomServiceCreator

interface PersonalizationContracts {

    interface View : Contracts.View {
        fun enableProceedButton()
        fun disableProceedButton()
        fun setUserAvatar(url: String)
        fun launchCameraApp()

        fun showProgress()
        fun hideProgress()

        fun showPhotoChoiceDialog()
        fun hidePhotoChoiceDialog()
        fun showRationaleDialog()
        fun showError(message: String?)
        fun blurView()
        fun unblurView()
    }

    interface Presenter : Contracts.Presenter {
        fun onFirstNameTextChanged(firstName: String)
        fun onLastNameTextChanged(lastName: String)
        /**
         * Receives both name fields together, so the presenter can combine them into the single
         * name that updateUserProfileData takes.
         */
        fun onSubmitDataButtonClicked(firstName: String, lastName: String)
        fun onUserAvatarClicked()
        fun onDialogTakePhotoClick()
        fun onDialogGetFromGalleryClick()
        fun onDialogCancelClick()
        /**
         * The URI can be null, so implementations must handle the case where no image came back.
         */
        fun onPhotoTaken(imagePath: Uri?)
        fun onShouldShowRationale()
    }

    interface Interactor : Contracts.Interactor {
        fun getFrames(): Single<List<Frame>>
        /**
         * A null uri skips the avatar upload, and only the name is sent before the Firebase sync.
         */
        fun updateUserProfileData(name: String, uri: Uri?): Single<Boolean>
        fun getPhotoFromGallery(): Single<Intent>
        fun observeChannels(): Flowable<List<Channel>>
        fun downloadChannelAndSave()

        companion object {
            // Returns the concrete class rather than the interface, so callers can also reach its
            // public fields.
            fun create(imageProvider: ImageProvider): PersonalizationInteractor {
                return PersonalizationInteractor(
                    imageProvider,
                    CustomServiceCreator().create(RetrofitApiInteractor().retrofit, AuthApiService::class.java),
                    LoopMobileApp.repositoryManager.createChannelDataProvider(),
                    LoopMobileApp.repositoryManager.createFramesDataProvider()
                )
            }
        }
    }

    interface Router : Contracts.Router {
        fun navigateToCompleteSetupScreen()
        fun navigateToWelcomeScreen()
        fun navigateToHomeScreen()
    }
}
