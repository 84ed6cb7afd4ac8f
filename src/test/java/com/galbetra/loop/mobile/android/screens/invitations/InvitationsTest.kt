/*
 * Drives the app under Robolectric through three invitation flows between two harness users, Bob
 * and Ann, and checks both the screens and the backend state read through api. Each test starts
 * with bobThenAnn, which leaves Ann signed in, so setup requests and links are made as Ann before
 * signIn switches to Bob. The invitations and albums helpers query as whoever is signed in when
 * they are called. Text-message invitations are captured by textSent, which makes an SMS handler
 * resolvable, taps the button and pulls the link from the sms_body extra. That link is then given
 * to HomeActivity as a VIEW intent to open the invitation as Bob.
 */
package com.galbetra.loop.mobile.android.screens.invitations

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.app
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.nextController
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.signedInUser
import com.galbetra.loop.mobile.android.AppHarness.start
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.home.HomeData
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationFragmentDialog
import com.galbetra.loop.mobile.android.screens.join_family.JoinFamilyActivity
import com.galbetra.loop.mobile.android.screens.welcomechoice.WelcomeChoiceActivity
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Invitations: pending ones at Home, family invitations by link, reverse invitations. */
class InvitationsTest : AppTest() {

    /**
     * Signs out first so the new sign-in replaces the current user; the account must have been
     * made with the password secret123.
     */
    private fun signIn(email: String) {
        FirebaseAuth.getInstance().signOut()
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret123")
    }

    /** Bob past the welcome screens, then Ann (named as Personalization names her) signed in. */
    private fun bobThenAnn(n: Int): String {
        // Bob's value is returned and later used as an invited user uid.
        val bob = HomeData.signedIn("bob$n@example.com", "Bob/Brown")
        FirebaseAuth.getInstance().signOut()
        // Ann is signed in last, so callers act as Ann until they call signIn.
        signedInUser("ann$n@example.com", "Ann/Smith")
        return bob
    }

    /**
     * Gives the decor view of the first InvitationFragmentDialog that is showing, or null while
     * none is, so pump loops can wait for a dialog to appear.
     */
    private fun dialog(home: Activity): View? = (home as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<InvitationFragmentDialog>().firstOrNull { it.dialog?.isShowing == true }?.dialog?.window?.decorView

    /**
     * Parses the second element of the response as JSON; the results belong to the currently
     * signed-in user.
     */
    private fun invitations(status: String) = JSONObject(api("GET", "api/invitations?status=$status").second).getJSONArray("invitations")

    /**
     * Maps the current user's channels to their names, in response order.
     */
    private fun albums() = JSONObject(api("GET", "api/channels").second).getJSONArray("channels")
        .let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("name") } }

    /** Taps the button and returns the text-message intent the app then sends, with its link. */
    private fun textSent(screen: Activity, button: Int): Uri {
        // A made-up SMS app so that ACTION_SENDTO with smsto resolves; without it the app starts
        // nothing, as the second test checks.
        val sms = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "sms.app"; name = "Sms" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), sms)
        click(screen, button)
        var text: Intent? = null
        // Reading nextStartedActivity consumes it, so the first non-null one is kept in text.
        assertTrue(pump { shadowOf(app).nextStartedActivity?.also { text = it } != null })
        // The body reads "prefix: link"; everything after the first ": " is parsed as the link.
        return Uri.parse(text!!.getStringExtra("sms_body")!!.substringAfter(": "))
    }

    @Test
    fun pendingInvitationsAreJoinedOrRejectedAtHome() {
        val bob = bobThenAnn(18)
        // Ann invites Bob's uid into two of her albums, one invitation each.
        for (name in listOf("Beach", "Garden")) api("POST", "api/invitations/invite", JSONObject().put("invitation", JSONObject()
            .put("channel_ids", JSONArray().put(HomeData.album(name))).put("invited_users_uids", JSONArray().put(bob))))
        signIn("bob18@example.com")

        launch()
        val controller = nextController(10000)
        // Bob's pending invitation shows as a dialog once the app starts.
        assertTrue(pump { dialog(controller.get()) != null })
        // A turn of the phone rebuilds home and the dialog: the invitation is shown again.
        controller.recreate()
        val home = controller.get()
        assertTrue(pump { dialog(home) != null })
        // The order of the dialogs is not assumed: whichever album shows first is joined and the
        // other is ignored.
        val first = visibleTexts(home).first { it == "\"Beach\"" || it == "\"Garden\"" }
        assertTrue(visibleTexts(home).contains("Ann Smith invited you to join this album"))
        dialog(home)!!.findViewById<View>(R.id.joinInvitationButton).performClick()
        val second = if (first == "\"Beach\"") "\"Garden\"" else "\"Beach\""
        // After joining, the dialog moves on to the other invitation, for example Garden after
        // Beach.
        assertTrue(pump { dialog(home) != null && visibleTexts(home).contains(second) })
        dialog(home)!!.findViewById<View>(R.id.ignoreInvitationButton).performClick()
        assertTrue(pump { invitations("pending").length() == 0 })
        // Names are shown in quotes; joining "Beach" leaves Bob with albums equal to ["Beach"].
        assertEquals(listOf(first.trim('"')), albums())
        assertEquals(1, invitations("rejected").length())
    }

    @Test
    fun familyInvitationSentByTextOpensAtHomeThroughItsLink() {
        bobThenAnn(19)
        val beach = HomeData.album("Beach")
        // CompleteSetupRouter.goToInviteFriendScreen's intent
        val join = start(Intent(app, JoinFamilyActivity::class.java)
            .putExtra("CHANNEL_LIST", arrayListOf(Channel(beach, null, -1, -1, null, "", -1, -1, -1, null)))
            .putExtra("Channel_thumbnail", null as Uri?).putExtra("ReverseInvite", false).putExtra("Complete_Setup", true))
        click(join, R.id.invite_my_family_tv)
        // No app on the phone can send a text: the invitation is made, but nothing opens.
        click(join, R.id.send_sms_setup_family_sharing_main)
        // Gives the app time to start an activity if it were going to.
        pump(3000)
        assertNull(shadowOf(app).nextStartedActivity)
        val link = textSent(join, R.id.send_sms_setup_family_sharing_main)
        // The link's link parameter is itself a URI, and its uid parameter identifies the
        // referral.
        val referral = Uri.parse(link.getQueryParameter("link")).getQueryParameter("uid")

        signIn("bob19@example.com")
        val home = start(Intent(Intent.ACTION_VIEW, link).setClass(app, HomeActivity::class.java))
        assertTrue(pump { dialog(home) != null })
        assertTrue(visibleTexts(home).containsAll(listOf("\"Beach\"", "Ann Smith invited you to join this album")))
        // As Bob, the one pending invitation carries that uid as its referal_id.
        assertEquals(referral, invitations("pending").getJSONObject(0).getString("referal_id"))
    }

    @Test
    fun reverseInvitationIsAnsweredWithAnAlbum() {
        bobThenAnn(21)
        // SettingsRouter.goToReverseInvitationScreen's intent
        val choice = start(Intent(app, WelcomeChoiceActivity::class.java).putExtra("ReverseInvite", true))
        click(choice, R.id.clSendInvitation)
        val link = textSent(next(), R.id.rl_sms)
        // Reverse invitations carry reverse_invite_id instead of uid.
        val referral = Uri.parse(link.getQueryParameter("link")).getQueryParameter("reverse_invite_id")!!

        signIn("bob21@example.com")
        // Bob needs an album of his own to offer on the select screen.
        HomeData.album("Beach")
        start(Intent(Intent.ACTION_VIEW, link).setClass(app, HomeActivity::class.java))
        val answer = next()
        assertTrue(pump { visibleTexts(answer).contains("Ann Smith wants to join your family Loop") })
        click(answer, R.id.tv_continue)
        val select = next()
        click(select, R.id.ctv_share)
        // Sharing with no album selected only shows a warning.
        assertEquals("Please select albums to be shared.", ShadowToast.getTextOfLatestToast())
        val list = select.findViewById<RecyclerView>(R.id.framesRecyclerView)
        assertTrue(pump { list.childCount > 0 })
        // Selects the first listed album.
        list.getChildAt(0).performClick()
        click(select, R.id.ctv_share)
        assertTrue(pump { ShadowToast.getTextOfLatestToast() == "Selected channels has been shared with Ann Smith" })

        // Declining the same invitation (the screen Home opens for it) rejects it.
        val again = start(Intent(app, answer::class.java).putExtra("reverse_invite_id", referral))
        assertTrue(pump { visibleTexts(again).contains("Ann Smith wants to join your family Loop") })
        click(again, R.id.tv_decline)
        assertTrue(pump { again.isFinishing })
        // As Bob, the rejected list holds this reverse invitation.
        assertEquals(referral, invitations("rejected").getJSONObject(0).getString("referal_id"))
        signIn("ann21@example.com")
        // Back as Ann, her pending invitation holds the album Bob shared.
        assertEquals("Beach", invitations("pending").getJSONObject(0).getJSONArray("channels").getJSONObject(0).getString("name"))
    }
}
