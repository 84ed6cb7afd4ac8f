/*
 * Checks the family screen and album sharing end to end: users and albums are set up through the
 * backend's API, the app's database is filled as home's sync would fill it, and the screens are
 * driven and then checked against the backend. asUser switches the signed-in account around a
 * block, so invitations are sent by one user and accepted or listed by another. A text-message
 * share is checked by registering an SMS app, reading the link from the sent intent and redeeming
 * its referral uid as a new user.
 */
package com.galbetra.loop.mobile.android.screens.family

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.app
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.signedInUser
import com.galbetra.loop.mobile.android.AppHarness.start
import com.galbetra.loop.mobile.android.AppHarness.tapText
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.home.HomeData
import com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list.FriendListActivity
import com.galbetra.loop.mobile.android.screens.my_family.MyFamilyActivity
import com.galbetra.loop.mobile.android.screens.my_family.invite_family_to_album.BUNDLE_KEY_CHANNEL
import com.galbetra.loop.mobile.android.screens.my_family.invite_family_to_album.InviteFamilyToAlbumActivity
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The family screen, and sharing an album with family by a text-message link. */
class FamilyTest : AppTest() {

    /**
     * Two members join Beach and none joins Garden, so each member shares one album and Garden can
     * still be shared with Bob.
     */
    @Test
    fun myFamilyListsMembersAndSharesAnAlbumWithOne() {
        // The slash in each name shows as a space on the family screen.
        val bob = signedInUser("bob@example.com", "Bob/Jones")   // as personalization names users
        val cole = signedInUser("cole@example.com", "Cole/White")
        // Signs the last created user out before the album owner is set up.
        FirebaseAuth.getInstance().signOut()
        HomeData.signedIn("ann@example.com")
        // The album's id is what the invitations below name.
        val beach = HomeData.album("Beach")
        HomeData.album("Garden")
        join(beach, bob, "bob@example.com")
        // Stores Bob's membership; Cole's is stored only by the second sync.
        sync()
        join(beach, cole, "cole@example.com")                         // a member who joins later: stored by the next sync
        sync()

        // Settings "My family" (SettingsRouter's intent).
        val family = start(Intent(app, MyFamilyActivity::class.java))
        // Each member is listed with one shared album, Beach.
        assertTrue(pump { visibleTexts(family).containsAll(listOf("Bob Jones", "Cole White", "1 album shared")) })
        tapText(family, "Bob Jones")
        val share = next()
        // The share screen lists all of the owner's albums, Beach included.
        assertTrue(pump { visibleTexts(share).containsAll(listOf("Shared with Bob", "Beach", "Garden")) })

        tapText(share, "Beach")                                       // already shared with Bob: nothing is sent
        tapText(share, "Garden")
        // Only the Garden tap raises the Album shared alert, which is polled for.
        assertTrue(pump { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } == "Album shared" })
        assertTrue(visibleTexts(share).contains("Pending"))
        // As Bob there is exactly one pending invitation and it names Garden, so the Beach tap
        // sent none.
        val invitations = asUser("bob@example.com") { pending() }
        assertEquals(1, invitations.length())
        assertEquals("Garden", invitations.getJSONObject(0).getJSONArray("channels").getJSONObject(0).getString("name"))
    }

    @Test
    fun albumIsSharedByATextMessageLink() {
        HomeData.signedIn("carol@example.com")
        HomeData.album("Trips")
        sync()
        val family = start(Intent(app, MyFamilyActivity::class.java))
        // Adding a person opens the album selection, which lists Trips once sync has stored it.
        click(family, R.id.add_another_person)
        val select = next()
        assertTrue(pump { "Trips" in visibleTexts(select) })
        click(select, R.id.tv_next)                                   // no album picked: stays here
        assertEquals("Please select albums to be shared.", ShadowToast.getTextOfLatestToast())
        tapText(select, "Trips")
        click(select, R.id.tv_next)
        val friends = next()
        assertEquals(FriendListActivity::class.java, friends.javaClass)

        // Registers an app for ACTION_SENDTO with smsto:, so the share button finds a handler to
        // start.
        val sms = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
        shadowOf(app.packageManager).addResolveInfoForIntent(sms, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.sms"; name = "Compose" } })
        click(friends, R.id.share_via_msg)
        var sent: Intent? = null
        // Polls until the message intent has started and keeps it.
        assertTrue(pump { shadowOf(app).nextStartedActivity?.also { sent = it } != null })
        assertEquals(Intent.ACTION_SENDTO, sent!!.action)
        // The link is the last line of sms_body; its link parameter holds a second URL whose uid
        // parameter is the referral.
        val link = Uri.parse(sent!!.getStringExtra("sms_body")!!.substringAfterLast("\n"))
        val referral = Uri.parse(link.getQueryParameter("link")).getQueryParameter("uid")!!

        FirebaseAuth.getInstance().signOut()
        signedInUser("dan@example.com", "Dan Reed")
        // The new user redeems the referral; the body becomes the assertion's message if the
        // status is not 200.
        val (code, body) = api("PUT", "api/invitations/$referral/use", JSONObject())
        assertEquals(body, 200, code)
        assertEquals("Trips", JSONObject(body).getJSONObject("invitation").getJSONArray("channels").getJSONObject(0).getString("name"))
    }

    @Test
    fun invitingToAnAlbumTheBackendNoLongerHasSaysSo() {
        HomeData.signedIn("erin@example.com")
        // An id the backend has no album for; sharing it must end in the error alert.
        val gone = Channel(999999, "Trips", 0, 0, null, "cameraRoll", 1, 0, 0, null)
        val invite = start(Intent(app, InviteFamilyToAlbumActivity::class.java).putExtra(BUNDLE_KEY_CHANNEL, gone))
        click(invite, R.id.share_album_with_sms_layout)
        assertTrue(pump { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } == "Something went wrong" })
    }

    /** Invites [uid] to the album, and accepts as that user. */
    private fun join(album: Long, uid: String, email: String) {
        // Sent as the signed-in owner; then the invitee accepts the first of their pending
        // invitations.
        api("POST", "api/invitations/invite", JSONObject().put("invitation", JSONObject()
            .put("channel_ids", JSONArray().put(album)).put("invited_users_uids", JSONArray().put(uid))))
        asUser(email) { api("PUT", "api/invitations/${pending().getJSONObject(0).getLong("id")}/accept", JSONObject()) }
    }

    private fun pending() = JSONObject(api("GET", "api/invitations?status=pending").second).getJSONArray("invitations")

    /** Runs [block] signed in as another user, then signs the first one back in. */
    private fun <T> asUser(email: String, block: () -> T): T {
        // Both accounts need the password secret123; the first user is signed back in only when
        // block returns normally.
        val auth = FirebaseAuth.getInstance()
        val me = auth.currentUser!!.email!!
        auth.signOut()
        auth.signInWithEmailAndPassword(email, "secret123")
        return block().also { auth.signOut(); auth.signInWithEmailAndPassword(me, "secret123") }
    }

    /** Home's sync: known users and albums into the database. */
    private fun sync() {
        // Users first, then albums; the pump gives both downloads time to finish.
        val repository = LoopMobileApp.repositoryManager
        repository.createUsersDataProvider().downloadAndStoreUsers()
        repository.createChannelDataProvider().downloadAndStoreChannels()
        pump(1500)
    }
}
