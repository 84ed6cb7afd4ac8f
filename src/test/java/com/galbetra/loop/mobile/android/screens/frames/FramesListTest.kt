/*
 * Checks which cards the Frames screen shows for two kinds of signed-in user, and where its taps
 * lead. Each scenario seeds the account first, either a plain user or one owning a frame through
 * FrameData, and only then opens a fresh screen with framesScreen. Checks that wait on loaded
 * content go through pump, and next() takes the activity the last tap started.
 */
package com.galbetra.loop.mobile.android.screens.frames

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.AppHarness.app
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.signedInUser
import com.galbetra.loop.mobile.android.AppHarness.start
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.frames.buyframe.BUY_FRAME_URL
import com.galbetra.loop.mobile.android.screens.frames.buyframe.BuyFrameActivity
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Settings "Frames": the user's frames and the shop card. */
class FramesListTest : AppTest() {

    /**
     * Starts the screen from an explicit intent on the harness application; both tests seed the
     * signed-in user before calling it.
     */
    private fun framesScreen() = start(Intent(app, FramesActivity::class.java))

    @Test
    fun framesListShowsTheUsersFramesAndOpensAFramesSettings() {
        // No frame yet: the setup card and the troubleshooting link instead of a list.
        signedInUser("noframe@example.com")
        val empty = framesScreen()
        // Only this first check goes through pump, whose boolean result is asserted; the two plain
        // checks after it assume the screen has settled.
        assertTrue(pump { empty.findViewById<View>(R.id.setup_new_frame_cardview).isShown })
        assertTrue(empty.findViewById<View>(R.id.tv_troubleshoot).isShown)
        assertTrue(!empty.findViewById<View>(R.id.loop_list_cardview).isShown)

        // A second account, this one owning a frame. The screen is opened anew so that it lists
        // this account's frames.
        FrameData.userWithFrame("frames@example.com", "LOOP15")
        val frames = framesScreen()
        assertTrue(pump { visibleTexts(frames).contains("Kitchen frame") })
        assertTrue(visibleTexts(frames).contains("Loop"))
        assertTrue(!frames.findViewById<View>(R.id.setup_new_frame_cardview).isShown)

        // Taps the first row through its view holder. The !! throws and fails the test if position
        // 0 has not been laid out, which the pumped text check above waits for.
        frames.findViewById<RecyclerView>(R.id.framesRecycler).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val settings = next()
        assertEquals(FrameSettingsActivity::class.java, settings.javaClass)
        assertTrue(pump { visibleTexts(settings).contains("Kitchen") })
    }

    @Test
    fun buyAFrameOpensTheShopPage() {
        signedInUser("buyer@example.com")
        val frames = framesScreen()
        assertTrue(pump { frames.findViewById<View>(R.id.buy_loop_cardview).isShown })
        click(frames, R.id.buy_loop_cardview)
        val buy = next()
        assertEquals(BuyFrameActivity::class.java, buy.javaClass)

        // The shop link leaves the app, so its intent is read from the application's
        // started-activity queue rather than through next(). It must be a view intent whose data
        // is the buy URL.
        click(buy, R.id.tv_visit_website)
        val web = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(BUY_FRAME_URL, web.dataString)
    }
}
