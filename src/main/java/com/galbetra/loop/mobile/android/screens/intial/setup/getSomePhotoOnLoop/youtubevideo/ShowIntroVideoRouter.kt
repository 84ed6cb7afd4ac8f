package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.youtubevideo

/**
 * Keeps a reference to the intro video activity while implementing the empty Router contract.
 */
class ShowIntroVideoRouter(private val activity:
                           ShowIntroVideoActivity) : ShowIntroVideoContracts.Router {
}
