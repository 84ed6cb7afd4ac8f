/*
 * Empty class that does not implement the screen's Interactor contract.
 */
package com.galbetra.loop.mobile.android.screens.help.troubleshoot_webview

class TroubleshootWebviewInteractor {
}
