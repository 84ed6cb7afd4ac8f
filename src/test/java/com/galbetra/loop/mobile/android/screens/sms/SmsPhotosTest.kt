/*
 * Goes through the text-photos setup as a signed-in user who owns one album, "Family", with the
 * channel list already downloaded. The intro screen leads to phone entry, where an incomplete
 * number must not advance; a full number moves on to code verification. There, a wrong code first
 * brings up the error message, and then the code the test backend recorded for that number opens
 * the album picker. Picking "Family" must leave an sms_channel on the backend that links the
 * number to the album. Reopening the intro activity must then show the number, the album and the
 * assigned number.
 */
package com.galbetra.loop.mobile.android.screens.sms

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.app
import com.galbetra.loop.mobile.android.AppHarness.backend
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.start
import com.galbetra.loop.mobile.android.AppHarness.tapText
import com.galbetra.loop.mobile.android.AppHarness.type
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.home.HomeData
import com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.VerifyOtpActivity
import com.galbetra.loop.mobile.android.screens.sms_photos.select_album_for_sms.SelectAlbumForSmsPhotoActivity
import com.galbetra.loop.mobile.android.screens.sms_photos.smsPhoto.SmsPhotoActivity
import com.galbetra.loop.mobile.android.utils.AppUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A verified phone number is linked to an album, so photos texted to the frame's number land there. */
class SmsPhotosTest : AppTest() {

    @Test
    fun verifiedPhoneNumberIsLinkedToAnAlbum() {
        HomeData.signedIn("sms@example.com")
        // album gives the new album's id, which is compared with the stored channel_id further
        // down.
        val album = HomeData.album("Family")
        LoopMobileApp.repositoryManager.createChannelDataProvider().downloadAndStoreChannels()   // as home does

        // Settings "Text photos" (SettingsRouter's intent).
        val intro = start(Intent(app, SmsPhotoActivity::class.java))
        assertTrue(pump { intro.findViewById<View>(R.id.get_started_tv).isShown })
        click(intro, R.id.get_started_tv)
        val phone = next()

        type(phone, R.id.edt_phone_no, "20255")                       // an unfinished number is not sent
        assertFalse(phone.findViewById<View>(R.id.continue_tv).isEnabled)
        // Pressed anyway: with the button disabled no screen starts, which the null from
        // peekNextStartedActivity proves without taking anything off the queue.
        click(phone, R.id.continue_tv)
        assertNull(shadowOf(app).peekNextStartedActivity())
        type(phone, R.id.edt_phone_no, "2025550143")
        // Ten digits are shown with the US prefix as "+1 (202) 555-0143"; the verification code is
        // then looked up under the plain form "+12025550143".
        assertEquals("+1 (202) 555-0143", phone.findViewById<TextView>(R.id.edt_phone_no).text.toString())
        click(phone, R.id.continue_tv)
        val verify = next()
        assertEquals(VerifyOtpActivity::class.java, verify.javaClass)

        val code = backend.lastVerificationCode("+12025550143")!!
        // The wrong code is chosen to differ from the real one: "222222" when the real code is
        // "111111", otherwise "111111", so the first try always fails.
        type(verify, R.id.edt_otp, if (code == "111111") "222222" else "111111")   // a wrong code first
        assertTrue(pump { verify.findViewById<View>(R.id.tv_error_message).isShown })
        type(verify, R.id.edt_otp, code)
        val select = next(10000)
        assertEquals(SelectAlbumForSmsPhotoActivity::class.java, select.javaClass)

        assertTrue(pump { "Family" in visibleTexts(select) })
        tapText(select, "Family")
        click(select, R.id.next_tv)
        // The backend record is read only after done_tv shows, the point the test treats as the
        // save being finished.
        assertTrue(pump { select.findViewById<View>(R.id.done_tv).isShown })
        val sms = JSONObject(api("GET", "api/sms_channels").second).getJSONObject("sms_channel")
        // The number is stored without spaces or punctuation, and channel_id must be the Family
        // album's id.
        assertEquals("+12025550143", sms.getString("user_phone_number"))
        assertEquals(album, sms.getLong("channel_id"))
        click(select, R.id.done_tv)
        // Tapping done_tv closes the picker.
        assertTrue(select.isFinishing)

        val settings = start(Intent(app, SmsPhotoActivity::class.java))
        // Opened again after setup, SmsPhotoActivity shows the saved number in display form and
        // the album name.
        assertTrue(pump { visibleTexts(settings).containsAll(listOf("+1 (202) 555-0143", "Family")) })
        // The assigned number from the backend is put into the same display form before matching.
        // endsWith lets other text stand ahead of the number in the line, and the message argument
        // prints all visible texts if the check fails.
        val assigned = AppUtils.formatUsNo(sms.getString("assigned_phone_number"))
        assertTrue(visibleTexts(settings).toString(), visibleTexts(settings).any { it.endsWith(assigned) })
    }
}
