package com.galbetra.loop.mobile.android.screens.home

import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 8: the home feed shows the newest photos of all the user's albums, as the backend holds them. */
class FeedTest : AppTest() {

    @Test
    fun homeFeedShowsThePhotosOfEveryAlbum() {
        HomeData.signedIn("feed@example.com")
        HomeData.photo(HomeData.album("Beach trip"), "Sunset at the pier")
        HomeData.photo(HomeData.album("Garden"), "First roses")

        launch()
        val home = next(10000)
        assertEquals(HomeActivity::class.java, home.javaClass)

        val shown = pump(15000) { visibleTexts(home).containsAll(listOf("Sunset at the pier", "First roses")) }
        assertTrue(visibleTexts(home).toString(), shown)
    }
}
