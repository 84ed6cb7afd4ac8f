/*
 * Runs the token registration through the interactor and hands navigation to the router. The
 * registration outcome is only logged: the success flag or the error message. The screen therefore
 * does not change, however the call ends.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.repository.model.api.responses.RegisterTokenResponse
import com.facebook.AccessToken

import retrofit2.Response

class FacebookSourcePresenter(
    val fbSourceInteractor: FacebookSourceInteractor,
    router: FacebookSourceRouter
) : MvpPresenter<FacebookSourceContracts.View, FacebookSourceContracts.Router>(router),
        FacebookSourceContracts.Presenter {
    override fun callRegisterTokenApi(token: String) {
        // The subscription goes into the disposables that MvpPresenter supplies. Both the success
        // and the error callback only write a debug log.
        disposables.add(fbSourceInteractor.registerToken(token)
                .applyIoSchedulers()
                .subscribe({ t: Response<RegisterTokenResponse> ->
                    logD("callRegisterTokenApi", "${t.isSuccessful}")
                }, { e: Throwable ->
                    logD("callRegisterTokenApi", "${e.message}")
                })
        )
    }

    override fun gotoAlbumListing(token: AccessToken?) {
        // The router call goes through uiTransition, which passes the router in as it.
        uiTransition {
            it.gotoAlbumListingActivity(token)
        }
    }

}
