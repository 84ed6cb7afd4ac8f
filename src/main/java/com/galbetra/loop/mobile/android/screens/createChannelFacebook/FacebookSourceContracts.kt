/*
 * Declares the roles for the Facebook source screen. The view asks the presenter to register a
 * token or move on, the router opens album listing, and the interactor returns the registration
 * call as a Single.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.responses.RegisterTokenResponse
import com.facebook.AccessToken

import io.reactivex.Single

import retrofit2.Response

interface FacebookSourceContracts {

    interface View : Contracts.View {

    }

    interface Presenter : Contracts.Presenter {

        fun callRegisterTokenApi(token: String)

        /**
         * A null token means album listing opens without one.
         */
        fun gotoAlbumListing(token: AccessToken?)
    }

    interface Router : Contracts.Router {
        fun gotoAlbumListingActivity(token: AccessToken?)
    }

    interface Interactor : Contracts.Interactor {

        fun registerToken(token: String): Single<Response<RegisterTokenResponse>>

    }
}
