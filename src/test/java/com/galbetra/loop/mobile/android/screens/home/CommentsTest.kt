package com.galbetra.loop.mobile.android.screens.home

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.type
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.comments.CommentsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Commenting on a photo of the home feed. */
class CommentsTest : AppTest() {

    @Test
    fun commentOnAFeedPhotoReachesTheAlbum() {
        HomeData.signedIn("comments@example.com")
        HomeData.photo(HomeData.album("Beach trip"), "Sunset at the pier")
        val home = launch().let { next(10000) }
        assertTrue(pump { "Sunset at the pier" in visibleTexts(home) })

        click(home, R.id.img_comment)
        val comments = next()
        assertEquals(CommentsActivity::class.java, comments.javaClass)
        val message = comments.findViewById<EditText>(R.id.et_message)
        val photo = comments.findViewById<ImageView>(R.id.img_media)
        assertTrue(pump { photo.isShown && photo.height > 0 && photo.drawable != null })   // sized from its width

        // Sending an empty comment only asks for one.
        tapSend(message)
        assertEquals("Please enter comment to post", ShadowToast.getTextOfLatestToast())

        // A comment the backend refuses (blank) leaves sending open for the next one.
        type(comments, R.id.et_message, "   ")
        tapSend(message)
        pump(1000)
        type(comments, R.id.et_message, "Lovely colours")
        tapSend(message)
        assertTrue(pump { "Lovely colours" in visibleTexts(comments) })
        assertTrue(api("GET", "api/sync").second.contains("\"display_value\":\"Lovely colours\""))
        assertEquals("", message.text.toString())

        // With the send icon taken away, a tap where it stood sends nothing.
        type(comments, R.id.et_message, "Gone icon")
        val icon = message.compoundDrawablesRelative[2]
        message.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        tapAt(message, icon.bounds)
        pump(1000)
        assertEquals("Gone icon", message.text.toString())
    }

    /** A tap on the send icon at the right end of the message field. */
    private fun tapSend(field: EditText) = tapAt(field, field.compoundDrawablesRelative[2].bounds)

    private fun tapAt(field: EditText, icon: Rect) {
        val x = field.width - 13f - icon.width() / 2f
        val y = 13f + icon.height() / 2f
        val now = SystemClock.uptimeMillis()
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        pump(300)
    }
}
