/*
 * Starts the welcome-choice screen for a signed-in user and follows its help link to the help
 * menu, then opens each of the menu's two rows. Each row leads to its own web screen. For each one
 * the test checks the screen's type, its title string and the URL its WebView last loaded. The
 * second row is tapped on the same help menu activity after the manual screen opened on top of it,
 * and next takes the newest started screen each time.
 */
package com.galbetra.loop.mobile.android.screens.home

import android.content.Intent
import android.webkit.WebView
import com.galbetra.loop.mobile.android.AppHarness
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.start
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.help.HelpActivity
import com.galbetra.loop.mobile.android.screens.help.help_main.HelpMainActivity
import com.galbetra.loop.mobile.android.screens.help.troubleshoot_webview.TroubleshootWebviewActivity
import com.galbetra.loop.mobile.android.screens.welcomechoice.WelcomeChoiceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** "Need help" on the first-run choices leads to the user manual and to troubleshooting. */
class HelpTest : AppTest() {

    @Test
    fun needHelpOpensTheUserManualAndTroubleshooting() {
        // signedIn also writes the preferences that mark the welcome screens as seen, the same
        // starting state the other home tests use.
        HomeData.signedIn("help@example.com")
        val choice = start(Intent(AppHarness.app, WelcomeChoiceActivity::class.java))
        click(choice, R.id.tvNeedHelp)
        val help = next()
        assertEquals(HelpMainActivity::class.java, help.javaClass)

        click(help, R.id.rl_user_manual)
        val manual = next()
        assertEquals(HelpActivity::class.java, manual.javaClass)
        assertTrue(manual.getString(R.string.user_manual) in visibleTexts(manual))
        // Robolectric's WebView shadow records the last URL passed to it without fetching
        // anything, so this checks only which address the screen chose.
        assertEquals("https://usermanual.frameapp.example/", shadowOf(manual.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // The manual screen is not closed before the help menu is tapped again.
        click(help, R.id.rl_troubleshooting)
        val troubleshooting = next()
        assertEquals(TroubleshootWebviewActivity::class.java, troubleshooting.javaClass)
        assertTrue(troubleshooting.getString(R.string.troubleshooting) in visibleTexts(troubleshooting))
        assertEquals("https://troubleshooting.vendor.example/", shadowOf(troubleshooting.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
