/*
 * Binds the intro video contracts to the base MvpPresenter, passing the router up and adding no
 * methods of its own.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.youtubevideo

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class ShowIntroVideoPresenter(router:
                              ShowIntroVideoRouter) : MvpPresenter<ShowIntroVideoContracts.View, ShowIntroVideoContracts.Router>(router),
        ShowIntroVideoContracts.Presenter {
}
