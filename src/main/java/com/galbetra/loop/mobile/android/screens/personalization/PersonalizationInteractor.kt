/*
 * Carries out the personalization screen's data work by handing each contract call to its
 * collaborator: the channels and frames repository providers, the ImageProvider, or the
 * AuthApiService. Only the profile update does more than pass a call along. It chains a name
 * update, an optional avatar upload and a Firebase profile sync into one Single<Boolean>. Nothing
 * runs until that Single is subscribed.
 */
package com.galbetra.loop.mobile.android.screens.personalization

import android.content.Intent
import android.net.Uri
import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.model.api.UpdateUserResponse
import com.galbetra.loop.mobile.android.repository.model.api.UserRequest
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.Single
import io.reactivex.Flowable
import okhttp3.MultipartBody
import retrofit2.Response

class PersonalizationInteractor(
    val imageProvider: ImageProvider,
    val authApiService: AuthApiService,
    private val channelDataProvider: LoopRepository.ChannelDataProvider,
    private val framesDataProvider: LoopRepository.FramesDataProvider
) : PersonalizationContracts.Interactor {

    /**
     * The providers' stream, if any, is not returned, so callers cannot observe completion or
     * errors from here.
     */
    override fun downloadChannelAndSave() {
        channelDataProvider.downloadAndStoreChannels()
    }

    override fun getFrames(): Single<List<Frame>> {
        return framesDataProvider.downloadAndSaveFrames()
    }

    override fun getPhotoFromGallery(): Single<Intent> {
        return imageProvider.getPhotoFromGallery()
    }

    override fun observeChannels(): Flowable<List<Channel>> {
        return channelDataProvider.observeChannels()
    }

    override fun updateUserProfileData(
        name: String,
        uri: Uri?
    ): Single<Boolean> {
        // The name request always goes first, and the avatar extension below decides what follows
        // it.
        return authApiService.updateUserName(UserRequest(name)).updateAvatarIfExistent(uri)
    }

    // Uploads the avatar after the name update when one was picked, then syncs the Firebase profile
    fun Single<Response<UpdateUserResponse>>.updateAvatarIfExistent(
        avatarUri: Uri?
    ): Single<Boolean> {
        // The Firebase sync reads the user from whichever response came last: the name update's
        // when there is no avatar, the avatar upload's otherwise.
        return if (avatarUri != null) {
            // flatMap starts the upload only after the name update emits, and an error there skips
            // the upload. The name response itself is then discarded.
            this.flatMap {
                val avatarMultiPartBody = imageProvider.createImageRequestMultiPartBody(
                    avatarUri,
                    "avatar.jpg"
                )
                // The pair's first element is the request body and its second is the file name,
                // which matches createFormData's order of name, filename and body.
                val filePart = MultipartBody.Part.createFormData(
                    AVATAR_NAME,
                    avatarMultiPartBody.second,
                    avatarMultiPartBody.first
                )
                authApiService
                    .updateUserAvatar(filePart)
                    .updateUserFirebaseProfile()
            }
        } else {
            this.updateUserFirebaseProfile()
        }
    }
}
