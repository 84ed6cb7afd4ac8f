/*
 * Sends a token registration to the auth API, tagging the request with the provider name facebook.
 * The presenter subscribes to the resulting Single.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook

import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.model.api.requests.Data
import com.galbetra.loop.mobile.android.repository.model.api.requests.RegisterTokenRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.RegisterTokenResponse

import io.reactivex.Single

import retrofit2.Response

/**
 * Provider name placed in every registration request built below.
 */
const val FACEBOOK = "facebook"

class FacebookSourceInteractor(
    val activity: FacebookSourceActivity,
    val authApiService: AuthApiService
) : FacebookSourceContracts.Interactor {
    companion object {
        /**
         * Plain factory that passes both arguments to the constructor.
         */
        fun create(activity: FacebookSourceActivity,
                   authApiService: AuthApiService) =
                FacebookSourceInteractor(
                        activity,
                        authApiService
                )
    }

    /**
     * Only the log line runs at call time. The request itself goes out when the presenter
     * subscribes to the returned Single.
     */
    override fun registerToken(token: String): Single<Response<RegisterTokenResponse>> {
        logD("registerToken", "registering token")
        return authApiService.registerToken(RegisterTokenRequest(FACEBOOK, Data(token)))
    }
}
