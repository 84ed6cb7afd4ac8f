/*
 * Presenter for the Instagram source screen. It subscribes to token registration on IO schedulers,
 * keeps the subscription in disposables, and maps each outcome to a view action. It also turns
 * image strings into Uri values before handing navigation to the router.
 */
package com.galbetra.loop.mobile.android.screens.createChannelInstagram

import android.net.Uri

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers

import io.reactivex.rxkotlin.plusAssign

class InstagramSourcePresenter(
    router: InstagramSourceRouter,
    val instagramSourceInteractor: InstagramSourceInteractor,
    private val activity: InstagramSourceActivity
) : MvpPresenter<InstagramSourceContracts.View, InstagramSourceContracts.Router>(router),
    InstagramSourceContracts.Presenter {

    override fun callRegisterTokenApi(token: String) {
        disposables += instagramSourceInteractor.registerToken(token).applyIoSchedulers()
            .subscribe({
                when {
                    "${it.isSuccessful}" == "false" -> performUiAction {
                            showErrorMessage()
                    }
                    else -> performUiAction {
                        enableNextButton()
                    }
                }

            }, {
                // Network and other stream errors also show the error dialog.
                performUiAction {
                    showErrorMessage()
                }
            })
    }

    override fun navigateToCreateChannel(imageList: ArrayList<String>, userId: String, source : String) {
        val imageUrls = arrayListOf<Uri>()
        val numImages = imageList.size
        for (image in 0 until numImages) {
            val newImage =
                imageList[image]
            // Each string is parsed as it is and kept in order; three strings give three Uris in
            // the same positions.
            imageUrls.add(Uri.parse(newImage.toString()))
        }
        uiTransition {
            navigateToCreateChannelActivity(imageUrls, userId, source)
        }
    }
}
