/*
 * Router that holds the screen's activity as its context and declares no navigation methods.
 */
package com.galbetra.loop.mobile.android.screens.help.troubleshoot_webview

class TroubleshootWebviewRouter(private val context: TroubleshootWebviewActivity) :
    TroubleshootWebviewContracts.Router {


}
