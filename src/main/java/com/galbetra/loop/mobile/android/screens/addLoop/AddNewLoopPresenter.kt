/*
 * Forwards the add-loop screen's navigation request, with its optional extras, straight to the
 * router it was built with; it adds no logic of its own.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import android.os.Bundle

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class AddNewLoopPresenter(val router: AddNewLoopRouter) :
    MvpPresenter<AddNewLoopContracts.View, AddNewLoopContracts.Router>(), AddNewLoopContracts.Presenter {
    override fun navigateToSearchLoopAcivity(bundle: Bundle?) {
        router.navigateToSearchLoopAcivity(bundle)
    }
}
