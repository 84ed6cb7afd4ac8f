/*
 * Routes the join-family screen to the help screen by starting HelpActivity with a URL under
 * HelpActivity.BUNDLE_URL, using this activity as the context.
 */
package com.galbetra.loop.mobile.android.screens.join_family

import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.startActivity
import com.galbetra.loop.mobile.android.screens.help.HelpActivity

class JoinFamilyRouter(private val context: JoinFamilyActivity) : JoinFamilyContracts.Router {
    override fun goToHelpActivity() {
        context.startActivity<HelpActivity>(Extra.PlainArgument(HelpActivity.BUNDLE_URL, "https://manual.example/"))
    }
}
