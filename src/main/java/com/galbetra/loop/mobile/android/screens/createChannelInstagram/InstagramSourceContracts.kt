/*
 * MVP contracts for the Instagram source screen. The presenter registers the token through the
 * interactor and tells the view to enable Next or show an error. Navigation goes through the
 * router. Images enter the presenter as strings and reach the router as Uri values.
 */
package com.galbetra.loop.mobile.android.screens.createChannelInstagram

import android.net.Uri

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.responses.RegisterTokenResponse

import io.reactivex.Observable

import retrofit2.Response

interface InstagramSourceContracts {
    interface View : Contracts.View {
        fun showErrorMessage()
        fun enableNextButton()
    }

    interface Presenter : Contracts.Presenter {
        fun callRegisterTokenApi(token: String)
        fun navigateToCreateChannel(imageList: ArrayList<String>, userId: String, source : String)
    }

    interface Interactor : Contracts.Interactor {
        /**
         * Emits the whole Retrofit Response so the caller can check isSuccessful as well as stream
         * errors.
         */
        fun registerToken(token: String): Observable<Response<RegisterTokenResponse>>
    }

    interface Router : Contracts.Router {
        fun navigateToCreateChannelActivity(imageList: ArrayList<Uri>, userId: String, source : String)
    }
}
