/*
 * Presenter for the web view screen that hands only the router to MvpPresenter and adds no state
 * or methods of its own.
 */
package com.galbetra.loop.mobile.android.screens.help.troubleshoot_webview

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class TroubleshootWebviewPresenter(
    router: TroubleshootWebviewContracts.Router,
    view: TroubleshootWebviewContracts.View
) : MvpPresenter<TroubleshootWebviewContracts.View, TroubleshootWebviewContracts.Router>(router),
    TroubleshootWebviewContracts.Presenter {


}
