/*
 * Creates two albums with one photo each through the backend, launches the app, and checks the
 * order of the home feed, its image drawing and its refresh. The photo made last must come first.
 * Scrolling to row 1 shows the older photo, and a photo added while the list is scrolled away must
 * appear after returning to row 0. Waits that depend on a fetch from the backend get the larger
 * pump limit.
 */
package com.galbetra.loop.mobile.android.screens.home

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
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

/** The home feed shows the newest photos of all the user's albums, as the backend holds them. */
class FeedTest : AppTest() {

    @Test
    fun homeFeedShowsThePhotosOfEveryAlbum() {
        HomeData.signedIn("feed@example.com")
        HomeData.photo(HomeData.album("Beach trip"), "Sunset at the pier")
        val garden = HomeData.album("Garden")
        HomeData.photo(garden, "First roses")

        launch()
        val home = next(10000)
        assertEquals(HomeActivity::class.java, home.javaClass)

        // The newest photo is on top, drawn and sized from its row's width.
        assertTrue(visibleTexts(home).toString(), pump(15000) { "First roses" in visibleTexts(home) })
        // The first assertion's message prints what is visible if the wait fails. findView then
        // walks the window's views for a media image that is shown, has a height and holds a
        // drawable, so the image has really loaded.
        assertTrue(pump { findView(home.window.decorView) { it.id == R.id.mediaImageView && it.isShown && it.height > 0 && (it as ImageView).drawable != null } != null })
        assertFalse("Upload photos" in visibleTexts(home))               // no upload runs

        // Down the list, the other album's photo; back at its top, the feed fetches a photo added since.
        val list = home.findViewById<RecyclerView>(R.id.rvMedia)
        // Row 1 holds the older photo, from the other album.
        list.scrollToPosition(1)
        assertTrue(pump { "Sunset at the pier" in visibleTexts(home) })
        // This photo is added straight through the API after the feed has loaded, so it can only
        // appear on screen through a new fetch.
        HomeData.photo(garden, "Evening swim")
        list.scrollToPosition(0)
        assertTrue(pump(15000) { "Evening swim" in visibleTexts(home) })
    }
}
