package com.galbetra.loop.mobile.android.screens.personal

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galbetra.loop.mobile.android.AppHarness
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.signedInUser
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.complete_setup.CompleteSetupActivity
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstChannelConfirmation.FirstChannelConfirmationActivity
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.youtubevideo.ShowIntroVideoActivity
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.youtubevideo.YOUTUBE_INTRO_VIDEO_ID
import com.galbetra.loop.mobile.android.screens.setup_for_gifting.SetupForGiftingActivity
import com.galbetra.loop.mobile.android.screens.welcome.WelcomeActivity
import com.galbetra.loop.mobile.android.screens.welcomechoice.WelcomeChoiceActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The welcome choices on each start until skipped, and the complete-setup screen's gift guide. */
class FirstRunTest : AppTest() {

    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(AppHarness.app)

    @Test
    fun welcomeChoicesShowOnEachStartUntilTheUserSkipsThem() {
        signedInUser("firstrun@example.com")
        // What the welcome screen leaves behind for a user who has not made a choice yet.
        val version = AppHarness.app.packageManager.getPackageInfo(AppHarness.app.packageName, 0).versionName
        prefs.edit().putString("welcome_message_viewed", "WelcomeMessageViewed").putString("version_code", version)
            .putBoolean("is_skipped", false).commit()

        launch()
        assertEquals(WelcomeActivity::class.java, next(10000).javaClass)
        val choices = next()
        assertTrue(choices is WelcomeChoiceActivity)

        // Skip by mistake, then "Never mind": the choices stay.
        click(choices, R.id.tvSkip)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_nevermind).performClick()
        pump(300)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(choices.isFinishing)

        click(choices, R.id.tvSkip)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_yes).performClick()
        assertEquals(HomeActivity::class.java, next().javaClass)
        assertTrue(prefs.getBoolean("is_skipped", false))

        // The next start goes straight home.
        launch()
        assertEquals(HomeActivity::class.java, next(10000).javaClass)
        pump(500)

        // After the first album (CreateChannelRouter's intent), "Watch video" plays Remote Config's intro video.
        click(AppHarness.start(Intent(AppHarness.app, FirstChannelConfirmationActivity::class.java)), R.id.onWatchVideo)
        val video = next()
        assertEquals(ShowIntroVideoActivity::class.java, video.javaClass)
        assertEquals("introVideo1", video.intent.getStringExtra(YOUTUBE_INTRO_VIDEO_ID))
    }

    @Test
    fun giftGuideIsEmailedFromCompleteSetupAfterTheFirstAlbum() {
        signedInUser("gift@example.com")
        // As personalization opens it for a user with a frame and no album yet.
        val setup = AppHarness.start(Intent(AppHarness.app, CompleteSetupActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        val gifting = setup.findViewById<View>(R.id.setup_for_gifting_layout)
        assertEquals(0.5f, gifting.alpha) // greyed out until the first album exists

        // The first album was made: the create-channel screen tells this screen so.
        LocalBroadcastManager.getInstance(setup).sendBroadcast(Intent("ACTION_COMPLETE_SETUP_FROM_CREATE_CHANNEL")
            .putExtra("channel_id", 1L).putExtra("from_complete_setup", true))
        pump(300)
        assertEquals(1f, gifting.alpha)
        assertTrue(setup.findViewById<View>(R.id.im_done_tv).isEnabled)

        click(setup, R.id.setup_for_gifting_layout)
        val guide = next()
        assertTrue(guide is SetupForGiftingActivity)
        // Asked by a user the backend does not know, the request fails: the screen says so and stays.
        val auth = FirebaseAuth.getInstance()
        auth.createUserWithEmailAndPassword("stranger@example.com", "secret123")
        auth.signInWithEmailAndPassword("stranger@example.com", "secret123")
        click(guide, R.id.email_me_guide_tv)
        assertTrue(pump { ShadowToast.shownToastCount() > 0 })
        assertFalse(guide.isFinishing)
        auth.signInWithEmailAndPassword("gift@example.com", "secret123")
        click(guide, R.id.email_me_guide_tv)
        assertTrue(pump { guide.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(guide).resultCode)
        assertTrue("gift@example.com" in AppHarness.backend.giftGuideRequests())

        shadowOf(setup).receiveResult(guide.intent, Activity.RESULT_OK, null)
        assertTrue(setup.findViewById<android.widget.ImageView>(R.id.setup_for_gift_check_iv).drawable != null)
        assertFalse(gifting.isEnabled)
    }
}
