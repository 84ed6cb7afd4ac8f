/*
 * Pushes the user data returned by the backend into the signed-in Firebase user's profile. It
 * wraps Firebase's callback-based profile update in a Single, so it can sit at the end of the
 * profile-update chain, and it emits true or false instead of an error.
 */
package com.galbetra.loop.mobile.android.screens.personalization

import android.net.Uri
import com.galbetra.loop.mobile.android.repository.model.api.ResponseUser
import com.galbetra.loop.mobile.android.repository.model.api.UpdateUserResponse
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import io.reactivex.Single
import retrofit2.Response

/**
 * The multipart form field name for the avatar upload.
 */
const val AVATAR_NAME = "avatar[filename]"

// Copies the backend user's name and avatar into the signed-in Firebase user's profile
internal fun Single<Response<UpdateUserResponse>>.updateUserFirebaseProfile(): Single<Boolean> {
    return this.flatMap { response: Response<UpdateUserResponse> ->
        Single.create<Boolean> { emitter ->
            val mUser = FirebaseAuth.getInstance().currentUser
            // Emits false when there is no signed-in Firebase user or no user in the response
            // body. The body case yields null from the inner let and falls through to the elvis.
            mUser?.let {
                response.body()?.user?.let { fetchedUser ->
                    it.updateProfile(
                        createProfileUpdateRequest(
                            fetchedUser
                        )
                    )
                        .addOnCompleteListener { task -> emitter.onSuccess(task.isSuccessful) }
                }
            } ?: emitter.onSuccess(false)
        }
    }
}

internal fun createProfileUpdateRequest(fetchedUser: ResponseUser): UserProfileChangeRequest =
    UserProfileChangeRequest.Builder()
        .apply {
            setDisplayName(fetchedUser.name)
            // A missing large avatar URL still sets a photo URI, parsed from the fallback string.
            setPhotoUri(Uri.parse(fetchedUser.avatar?.large?.url ?: ""))
        }
        .build()
