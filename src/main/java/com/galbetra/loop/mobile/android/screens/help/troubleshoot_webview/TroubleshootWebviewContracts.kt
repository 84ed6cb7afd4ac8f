/*
 * Declares the screen's View, Presenter, Interactor and Router roles, each extending its base
 * Contracts type with no members of its own.
 */
package com.galbetra.loop.mobile.android.screens.help.troubleshoot_webview

import com.galbetra.loop.mobile.android.base.Contracts

interface TroubleshootWebviewContracts {

    interface View : Contracts.View {

    }

    interface Presenter : Contracts.Presenter {

    }

    interface Interactor : Contracts.Interactor

    interface Router : Contracts.Router {

    }
}
