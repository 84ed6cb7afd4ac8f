/*
 * Declares the account screen's view, presenter, interactor and router contracts, each extending
 * its base contract. The view offers display hooks for progress, names, email, the avatar, the
 * photo-choice dialog, blur and the camera. The presenter receives the matching user events:
 * sign-out, avatar change, photo taken, dialog choices and permission results. The interactor's
 * companion builds the concrete interactor, and the router takes the user off this screen at
 * sign-out.
 */
package com.galbetra.loop.mobile.android.screens.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.screens.home.settings.SignOutCaller
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.CustomServiceCreator

interface AccountContracts {

    interface View : Contracts.View {

        fun showProgress()
        fun hideProgress()
        fun setFirstName(userName: String)
        fun setLastName(userName: String)
        fun setEmail(email: String)
        fun setUserAvatar(uri: Uri?)
        fun showUserAccountData(userAccountModel: UserAccountModel)
        fun showUpdatedUserAccountData(userAccountModel: UserAccountModel)
        fun showInvalidInputError()
        fun showPhotoChoiceDialog()
        fun hidePhotoChoiceDialog()
        fun blurView()
        fun unblurView()
        fun launchCameraApp()
        fun showRationaleDialog()
    }

    interface Presenter : Contracts.Presenter {
        fun onSignoutClicked(accessToken: String)
        fun onAvatarChangeItemClicked()
        fun onPhotoTaken(uri: Uri?)
        fun onDialogTakePhotoClick()
        fun onDialogCancelClick()
        fun onPermissionGranted()
        fun onShouldShowRationale()
    }

    interface Interactor : Contracts.Interactor {
        fun signUserOut(context: Context, email: String): Completable
        fun fetchUserData(): Single<UserAccountModel>
        fun getPhotoFromGallery(): Single<Intent>
        fun updateUserAccountData(userAccountModel: UserAccountModel): Single<Boolean>

        companion object {
            // Wires the concrete AccountInteractor from three parts: an ImageProvider bound to the
            // activity for gallery and multipart image work, an AuthApiService built from the
            // shared Retrofit instance, and the given sign-out caller.
            fun create(activity: AccountActivity,
                       signOutCaller: SignOutCaller): AccountInteractor {
                return AccountInteractor(ImageProvider(activity),
                    CustomServiceCreator().create(RetrofitApiInteractor().retrofit, AuthApiService::class.java),
                    signOutCaller)
            }
        }

    }

    interface Router : Contracts.Router {
        fun signoutFromLoopMobile()
    }

}
