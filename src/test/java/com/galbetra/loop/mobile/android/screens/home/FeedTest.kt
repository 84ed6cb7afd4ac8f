package com.galbetra.loop.mobile.android.screens.home

import android.widget.ImageView
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.findView
import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Job 8: the home feed shows the newest photos of all the user's albums, as the backend holds them. */
@Config(qualifiers = "h1000dp")   // a screen tall enough for two photos
class FeedTest : AppTest() {

    @Test
    fun homeFeedShowsThePhotosOfEveryAlbum() {
        HomeData.signedIn("feed@example.com")
        val beach = HomeData.album("Beach trip")
        HomeData.photo(beach, "Sunset at the pier")
        HomeData.photo(HomeData.album("Garden"), "First roses")

        launch()
        val home = next(10000)
        assertEquals(HomeActivity::class.java, home.javaClass)

        val shown = pump(15000) { visibleTexts(home).containsAll(listOf("Sunset at the pier", "First roses")) }
        assertTrue(visibleTexts(home).toString(), shown)
        assertFalse("Upload photos" in visibleTexts(home))               // no upload runs
        // The photos are drawn, each sized from its row's width.
        assertTrue(pump { findView(home.window.decorView) { it.id == R.id.mediaImageView && it.isShown && it.height > 0 && (it as ImageView).drawable != null } != null })

        // A photo added since is fetched from the top when the feed comes back (Settings tab, then Home).
        HomeData.photo(beach, "Evening swim")
        click(home, R.id.rl_settingsBottomBarImage)
        click(home, R.id.rl_homeBottomBarImage)
        assertTrue(pump(15000) { "Evening swim" in visibleTexts(home) })
    }
}
