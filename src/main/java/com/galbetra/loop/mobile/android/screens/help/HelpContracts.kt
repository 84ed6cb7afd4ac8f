/*
 * Declares the help screen's MVP roles; each one only extends its base Contracts counterpart and
 * adds no methods.
 */
package com.galbetra.loop.mobile.android.screens.help

import com.galbetra.loop.mobile.android.base.Contracts

interface HelpContracts {

    interface View : Contracts.View

    interface Router : Contracts.Router
    interface Presenter : Contracts.Presenter
    interface Interactor : Contracts.Interactor
}
