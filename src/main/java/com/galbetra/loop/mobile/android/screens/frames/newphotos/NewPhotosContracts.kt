/*
 * Declares the view, router, interactor and presenter roles for the new-photo timing screen, with
 * timings passed as milliseconds.
 */
package com.galbetra.loop.mobile.android.screens.frames.newphotos

import com.galbetra.loop.mobile.android.base.Contracts

interface NewPhotosContracts {
    interface View  : Contracts.View{
        /**
         * animate defaults to true; the activity passes false for its initial selection.
         */
        fun showPhotoTransitionTimer(timing: Int, animate: Boolean = true)
    }

    interface Router  : Contracts.Router

    interface Interactor  : Contracts.Interactor{
        fun saveNewPhoto(timing: Int,enabled: Boolean)
    }

    interface Presenter : Contracts.Presenter {
        fun saveNewPhoto(timing: Int,enabled: Boolean)
    }
}
