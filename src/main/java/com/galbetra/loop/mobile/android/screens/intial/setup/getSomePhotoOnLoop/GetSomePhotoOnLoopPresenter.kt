/*
 * Forwards a tap to the interactor's gallery fetch and handles the reply. Errors are printed, and
 * an empty completion calls the view's permission dialog. The subscription goes into disposables
 * through handle.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.handle

import io.reactivex.rxkotlin.subscribeBy

class GetSomePhotoOnLoopPresenter(
    private val interactor: GetSomePhotoOnLoopInteractor,
    router: GetSomePhotoOnLoopRouter
) : MvpPresenter<GetSomePhotoOnLoopContracts.View, GetSomePhotoOnLoopContracts.Router>(router),
    GetSomePhotoOnLoopContracts.Presenter {

    override fun gotoSelectPhotosForChannel() {
        // Completing without photos is treated as a missing permission
        disposables.handle(
            interactor.fetchPhotosFromGallery()
                .subscribeBy(Throwable::printStackTrace, ::showPermissionRationale)
        )
    }

    /**
     * The view is reached only through performUiAction, which hands it to the block.
     */
    private fun showPermissionRationale() = performUiAction { it.showSendPhotoPermissionDeniedDialog() }
}
