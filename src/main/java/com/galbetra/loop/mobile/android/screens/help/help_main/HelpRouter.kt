/*
 * Opens help web pages from the help menu. It starts either HelpActivity with the user-manual URL,
 * or TroubleshootWebviewActivity with a SOURCE extra that names the entry that led there.
 */
package com.galbetra.loop.mobile.android.screens.help.help_main

import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.startActivity
import com.galbetra.loop.mobile.android.screens.help.HelpActivity
import com.galbetra.loop.mobile.android.screens.help.troubleshoot_webview.TroubleshootWebviewActivity

class HelpRouter(private val context: HelpMainActivity) : HelpMainContracts.Router {

    override fun goToHelpWebviewPage() {

        // When the view does not report a user manual, this opens the troubleshoot page tagged
        // "Help"; the SOURCE value is the only thing that sets it apart from the direct
        // troubleshoot path.
        if (context.isUserManual()) {
            context.startActivity<HelpActivity>(Extra.PlainArgument(HelpActivity.BUNDLE_URL, "https://usermanual.frameapp.example/"))
        } else {
            val intent = Intent(context, TroubleshootWebviewActivity::class.java)
            intent.putExtra("SOURCE", "Help")
            context.startActivity(intent)
        }
    }

    override fun goToTroubleshootWebviewPage() {
        val intent = Intent(context, TroubleshootWebviewActivity::class.java)
        intent.putExtra("SOURCE", "Troubleshoot")
        context.startActivity(intent)
    }
}
