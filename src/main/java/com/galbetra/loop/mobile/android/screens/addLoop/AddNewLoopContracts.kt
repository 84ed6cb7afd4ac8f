/*
 * Declares the view, presenter and router roles of the add-loop screen; the presenter and router
 * share one navigation call that takes optional extras.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import android.os.Bundle

import com.galbetra.loop.mobile.android.base.Contracts

interface AddNewLoopContracts {
    interface View : Contracts.View
    interface Presenter : Contracts.Presenter {
        fun navigateToSearchLoopAcivity(bundle: Bundle?)
    }
    interface Router : Contracts.Router {
        fun navigateToSearchLoopAcivity(bundle: Bundle?)
    }
}
