package com.galbetra.loop.mobile.android.screens.personalization

import android.net.Uri
import com.galbetra.loop.mobile.android.repository.model.api.ResponseUser
import com.galbetra.loop.mobile.android.repository.model.api.UpdateUserResponse
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.d0
import g.a.b0
import retrofit2.Response

/**
 * Multipart form field name the avatar part is sent under.
 */
const val AVATAR_NAME = "avatar[filename]"

// Copies the backend user's name and avatar into the signed-in Firebase user's profile
internal fun b0<Response<UpdateUserResponse>>.updateUserFirebaseProfile(): b0<Boolean> {
    return this.n { response: Response<UpdateUserResponse> ->
        b0.d<Boolean> { emitter ->
            val mUser = FirebaseAuth.getInstance().f()
            mUser?.let {
                // If the response has no body or user, nothing is emitted on this path, so the
                // result never completes.
                response.body()?.user?.let { fetchedUser ->
                    it.K(
                        createProfileUpdateRequest(
                            fetchedUser
                        )
                    )
                        .c { task -> emitter.onSuccess(task.r()) }
                }
            } ?: emitter.onSuccess(false)
        }
    }
}

internal fun createProfileUpdateRequest(fetchedUser: ResponseUser): d0 =
    d0.a()
        .apply {
            b(fetchedUser.name)
            // A missing large avatar url becomes an empty Uri in the profile update.
            c(Uri.parse(fetchedUser.avatar?.large?.url ?: ""))
        }
        .a()
