/*
 * Sends the Instagram access token to the auth service in a request tagged "instagram". The call
 * is exposed as an Observable that the presenter subscribes to.
 */
package com.galbetra.loop.mobile.android.screens.createChannelInstagram

import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.model.api.requests.Data
import com.galbetra.loop.mobile.android.repository.model.api.requests.RegisterTokenRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.RegisterTokenResponse

import io.reactivex.Observable

import retrofit2.Response

class InstagramSourceInteractor(
    val activity: InstagramSourceActivity,
    val authApiService: AuthApiService
) :
    InstagramSourceContracts.Interactor {


    companion object {
        /**
         * Gives the same result as calling the constructor directly.
         */
        fun create(
            activity: InstagramSourceActivity,
            authApiService: AuthApiService
        ) : InstagramSourceInteractor {
            return InstagramSourceInteractor(activity, authApiService)
        }
    }

    override fun registerToken(token: String): Observable<Response<RegisterTokenResponse>> {
        logD("registerToken", "registering token")
        val registerTokenRequest = RegisterTokenRequest("instagram", Data(token))
        // Converting to an Observable lets the presenter apply its IO schedulers and add the
        // subscription to its disposables.
        return authApiService.registerToken(registerTokenRequest).toObservable()
    }
}
