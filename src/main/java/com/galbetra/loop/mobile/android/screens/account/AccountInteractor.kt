/*
 * Carries out the account screen's data work against Firebase Auth and the backend API. Reading
 * builds a UserAccountModel from the current Firebase user. Updating sends the name to the backend
 * first, then either uploads an avatar or reuses the name response. It then copies the returned
 * user's name and avatar into the Firebase profile, and changes the Firebase email last. Profile
 * and email steps report refusal as false through Single.create emitters instead of raising
 * errors.
 */
package com.galbetra.loop.mobile.android.screens.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.model.api.ResponseUser
import com.galbetra.loop.mobile.android.repository.model.api.UpdateUserResponse
import com.galbetra.loop.mobile.android.repository.model.api.UserRequest
import com.galbetra.loop.mobile.android.screens.home.settings.SignOutCaller
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserProfileChangeRequest
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.MultipartBody
import retrofit2.Response

class AccountInteractor(private val imageProvider: ImageProvider,
                        private val authApiService: AuthApiService,
                        private val signOutCaller: SignOutCaller) : AccountContracts.Interactor {

    override fun signUserOut(context: Context, email: String): Completable {
        // The shared SignOutCaller gets the email before its sign-out call runs, and keeps that
        // email afterwards.
        return signOutCaller.apply { this.email = email }.signUserOut(context)
    }

    override fun fetchUserData(): Single<UserAccountModel> {
        // The model is built when this method is called, not on subscription, so it reflects the
        // Firebase user at call time.
        return Single.just(UserAccountModel.createFromAggregatedUserData(FirebaseAuth.getInstance().currentUser))
    }

    override fun updateUserAccountData(userAccountModel: UserAccountModel): Single<Boolean> {
        // The name is sent as "first/last", the same form the model factory splits at the slash.
        // The steps run in order: backend name, then avatar and Firebase profile, then email. The
        // email step always runs; the result is true only when the profile and the email were saved.
        return authApiService.updateUserName(
            UserRequest("${userAccountModel.firstName}/${userAccountModel.lastName}",
                userAccountModel.email,
                FirebaseAuth.getInstance().currentUser?.uid))
            .flatMap { updateUserAvatar(it, userAccountModel.avatarUri) }
            .flatMap { profileSaved -> updateUserEmail(userAccountModel.email).map { emailSaved -> profileSaved && emailSaved } }
    }

    override fun getPhotoFromGallery(): Single<Intent> {
        return imageProvider.getPhotoFromGallery()
    }

    /**
     * A blank avatarUri skips the upload and the name-update response feeds the Firebase profile.
     * Otherwise the image is uploaded as a multipart part and the upload's response is used
     * instead.
     */
    private fun updateUserAvatar(response: Response<UpdateUserResponse>, avatarUri: String): Single<Boolean> {
        if (avatarUri.isBlank()) {
            return updateUserFirebaseProfile(response)
        } else {
            // The pair's second item is passed below as the part's filename and its first as the
            // request body.
            val imageMultiPartAvatar = imageProvider.createImageRequestMultiPartBody(Uri.parse(avatarUri), "avatar.jpg")
            return authApiService.updateUserAvatar(
                MultipartBody.Part.createFormData("avatar[filename]",
                    imageMultiPartAvatar.second,
                    imageMultiPartAvatar.first))
                .flatMap {
                    updateUserFirebaseProfile(it)
                }
        }

    }

    /**
     * Equal emails emit true without a Firebase call, and a missing signed-in user also emits
     * true, so only an updateEmail task that does not succeed yields false.
     */
    private fun updateUserEmail(newEmail: String): Single<Boolean> {
        return Single.create { emitter ->
            FirebaseAuth.getInstance().currentUser?.let { currentUser ->
                currentUser.takeIf { it.email == newEmail }?.let {
                    emitter.onSuccess(true)
                } ?: run {
                    currentUser.updateEmail(newEmail).addOnCompleteListener {
                        emitter.onSuccess(it.isSuccessful)
                    }
                }
            } ?: run { emitter.onSuccess(true) }
        }
    }

    private fun updateUserFirebaseProfile(response: Response<UpdateUserResponse>): Single<Boolean> {
        return updateProfileIfFirebaseUserIsExistent(response)
    }

    private fun updateProfileIfFirebaseUserIsExistent(backendResponse: Response<UpdateUserResponse>): Single<Boolean> {
        // With no signed-in Firebase user this step emits false.
        return Single.create { emitter ->
            FirebaseAuth.getInstance().currentUser?.let {
                updateProfileIfBackendResponseIsSuccessful(it, backendResponse, emitter)
            } ?: kotlin.run { emitter.onSuccess(false) }
        }
    }

    /**
     * A missing body or user in the backend response emits false. Otherwise the Firebase profile
     * is updated and the task's success is emitted on completion. The returned value is not used
     * by the caller.
     */
    private fun updateProfileIfBackendResponseIsSuccessful(firebaseUser: FirebaseUser, response: Response<UpdateUserResponse>, emitter: SingleEmitter<Boolean>): Any {
        return response.body()?.user?.let {
            firebaseUser.updateProfile(createProfileUpdateRequest(it)).addOnCompleteListener {
                emitter.onSuccess(it.isSuccessful)
            }
        } ?: kotlin.run { emitter.onSuccess(false) }
    }

    /**
     * The display name comes from the backend user's name and the photo URI from its large avatar
     * url.
     */
    private fun createProfileUpdateRequest(response: ResponseUser): UserProfileChangeRequest {
        return UserProfileChangeRequest.Builder().run {
            setDisplayName(response.name)
            setPhotoUri(Uri.parse(response.avatar?.large?.url ?: ""))
            build()
        }
    }
}
