/*
 * Drives the Albums tab from home to a photo shown full screen, using photos and albums made
 * through the backend's API by HomeData. The tests cover the owner deleting a photo, a member of a
 * shared album only hiding one, and sharing a video. Each result is checked on the backend through
 * api or on the intents the app starts. openFirstItem taps a list's first row once it appears and
 * returns the screen that tap opened, so tests chain it from home to album to full screen. In the
 * sharing test, the download the app requests is completed by hand: a file is written where the
 * request points and the completion broadcast is sent.
 */
package com.galbetra.loop.mobile.android.screens.home

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.AppHarness
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.fullscreenview.FullScreenMediaActivity
import com.galbetra.loop.mobile.android.screens.home.newchannel.channellist.ChannelListActivity
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** An album's photos from the Albums tab, one of them full screen, and deleting or hiding it there. */
class MediaTest : AppTest() {

    /**
     * The album owner's delete removes the photo from the backend.
     */
    @Test
    fun albumPhotoOpensFullScreenAndTheOwnerDeletesIt() {
        HomeData.signedIn("album@example.com")
        val photo = HomeData.photo(HomeData.album("Beach trip"), "Sunset at the pier")
        // Launches the app and waits up to 10000 ms for the home screen.
        val home = launch().let { next(10000) }

        // The feed is shown first; the album tab is opened only after its photo appears there.
        assertTrue(pump { "Sunset at the pier" in visibleTexts(home) })
        click(home, R.id.rl_channels)
        assertTrue(pump { "Beach trip" in visibleTexts(home) })
        val album = openFirstItem(home, R.id.recyclerViewChannels)
        assertEquals(ChannelListActivity::class.java, album.javaClass)
        assertTrue(visibleTexts(album).contains("Beach trip"))

        val full = openFirstItem(album, R.id.rvChannelList)
        assertEquals(FullScreenMediaActivity::class.java, full.javaClass)
        // The header names the album the photo is shown in.
        assertTrue(pump { full.findViewById<TextView>(R.id.ctv_top_header).text.endsWith(" in Beach trip") })

        // A tap on delete by mistake: "Never mind" keeps the photo.
        click(full, R.id.img_delete)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_nevermind).performClick()
        // The photo is still on the backend after "Never mind".
        assertEquals(200, api("GET", "api/mediafiles/$photo").first)

        click(full, R.id.img_delete)
        val dialog = ShadowDialog.getLatestDialog()
        val yes = dialog.findViewById<TextView>(R.id.tv_yes)
        // For the owner, the confirm button reads "delete".
        assertEquals(full.getString(R.string.delete), yes.text.toString())
        yes.performClick()

        assertTrue(pump { full.isFinishing })
        // The photo is gone from the backend.
        assertEquals(404, api("GET", "api/mediafiles/$photo").first)
    }

    @Test
    fun anotherMembersPhotoIsOnlyHidden() {
        // Keeps the user id returned by signedIn, so the owner can invite this user by id.
        val ann = HomeData.signedIn("hider@example.com")
        FirebaseAuth.getInstance().signOut()
        // A second user owns the album and the photo.
        AppHarness.signedInUser("owner@example.com", "Bob Brown")
        val album = HomeData.album("Family")
        val photo = HomeData.photo(album, "Grandma's cake")
        // The owner invites the first user to the album by id.
        api("POST", "api/invitations/invite", JSONObject().put("invitation",
            JSONObject().put("channel_ids", JSONArray().put(album)).put("invited_users_uids", JSONArray().put(ann))))
        FirebaseAuth.getInstance().signOut()
        // The first user signs back in and accepts the first pending invitation.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("hider@example.com", "secret123")
        val invitation = JSONObject(api("GET", "api/invitations?status=pending").second).getJSONArray("invitations").getJSONObject(0)
        api("PUT", "api/invitations/${invitation.getLong("id")}/accept", JSONObject())

        val home = launch().let { next(10000) }
        click(home, R.id.rl_channels)
        assertTrue(pump { "Family" in visibleTexts(home) })
        val full = openFirstItem(openFirstItem(home, R.id.recyclerViewChannels), R.id.rvChannelList)
        click(full, R.id.img_delete)
        val yes = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_yes)
        // For a photo this user does not own, the confirm button reads "hide".
        assertEquals(full.getString(R.string.hide), yes.text.toString())
        yes.performClick()

        assertTrue(pump { full.isFinishing })
        val held = JSONObject(api("GET", "api/mediafiles/$photo").second).getJSONObject("mediafile")
        // The photo is kept on the backend, marked hidden and not deleted.
        assertTrue(held.getBoolean("hidden") && !held.getBoolean("deleted"))
    }

    @Test
    fun sharedVideoLeavesThroughTheAppsFileProviderAsAVideo() {
        HomeData.signedIn("sharer@example.com")
        // The type argument makes HomeData post the upload as video/mp4.
        HomeData.photo(HomeData.album("Surf"), "Big wave", "video/mp4")
        val home = launch().let { next(10000) }
        click(home, R.id.rl_channels)
        assertTrue(pump { "Surf" in visibleTexts(home) })
        val full = openFirstItem(openFirstItem(home, R.id.recyclerViewChannels), R.id.rvChannelList)

        // As on a phone, the public Download folder lies inside external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        // Sharing starts a download through DownloadManager.
        click(full, R.id.img_share)
        val downloads = shadowOf(full.getSystemService(DownloadManager::class.java))
        // The last request made is the one share just started.
        val id = downloads.requestCount - 1L
        // Writes two bytes at the download's destination, standing in for the finished download.
        File(shadowOf(downloads.getRequest(id)).destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(7, 7))
        // Reports the download as complete with its id.
        full.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))

        assertTrue(pump { shadowOf(full.application).peekNextStartedActivity() != null })
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser intent does.
        val send = shadowOf(full.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/mp4", send.type)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared Uri comes from the app's own file provider.
        assertEquals(full.getString(R.string.file_provider_authority), stream.authority)
        // Reading through that Uri returns the downloaded bytes, so it points at the downloaded
        // file.
        assertArrayEquals(byteArrayOf(7, 7), full.contentResolver.openInputStream(stream)!!.use { it.readBytes() })
    }

    /** Waits for the list's first row and taps it; returns the screen the app then opened. */
    private fun openFirstItem(activity: Activity, listId: Int): Activity {
        // The row is tapped on each poll until a started activity shows up, so it may be tapped
        // more than once.
        val list = activity.findViewById<RecyclerView>(listId)
        var tapped = false
        pump { list.getChildAt(0)?.performClick()?.also { tapped = true } == true &&
            org.robolectric.Shadows.shadowOf(activity.application).peekNextStartedActivity() != null }
        // tapped tells an empty list apart from a row whose tap opened nothing.
        assertTrue("no row in the list", tapped)
        // Returns the activity the tap started.
        return next()
    }
}
