/*
 * Runs the app under Robolectric for an account whose backend name is empty, which the app sends
 * to the personalization screen. The test types a name, picks an avatar through the gallery
 * option, and submits. It answers the gallery pick intent with a content Uri that is backed by PNG
 * bytes. It then follows the screens to the welcome choices. Through the backend API and
 * FirebaseAuth, it checks that the same "Ann/Lee" name and avatar URL reached both the backend
 * user record and the Firebase user.
 */
package com.galbetra.loop.mobile.android.screens.personal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.galbetra.loop.mobile.android.AppHarness
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.signedInUser
import com.galbetra.loop.mobile.android.AppHarness.type
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.personalization.PersonalizationActivity
import com.galbetra.loop.mobile.android.screens.welcomechoice.WelcomeChoiceActivity
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream

/** A user without a name on the backend fills in name and avatar on the personalization screen. */
class PersonalDataTest : AppTest() {

    @Test
    fun userWithoutNameFillsInNameAndAvatarAndGetsTheWelcomeChoices() {
        // The empty name is what routes the launch to PersonalizationActivity, as the assertion
        // below checks.
        signedInUser("personal@example.com", name = "")
        launch()
        val screen = next(10000)
        assertEquals(PersonalizationActivity::class.java, screen.javaClass)
        val submit = screen.findViewById<View>(R.id.submitPersonalDataButton)

        // A blank last name keeps the button off.
        type(screen, R.id.firstNameEditText, "Ann")
        type(screen, R.id.lastNameEditText, "   ")
        assertFalse(submit.isEnabled)
        // Once "Lee" replaces the three spaces, both fields hold text and the button turns on.
        type(screen, R.id.lastNameEditText, "Lee")
        assertTrue(submit.isEnabled)

        // The avatar is picked from the gallery.
        shadowOf(AppHarness.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        click(screen, R.id.add)
        // The latest dialog is the chooser that the add button just opened; its gallery button
        // fires the pick intent checked next.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.getFromGalleryButton).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue. The same Intent is handed
        // back to receiveResult, which uses it to find the request code the screen started it
        // with.
        val pick = shadowOf(AppHarness.app).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        val photo = Uri.parse("content://media/external/images/media/7")
        // Registered before the result is delivered, so that when the app opens the picked content
        // Uri it reads these PNG bytes.
        shadowOf(AppHarness.app.contentResolver).registerInputStream(photo, ByteArrayInputStream(AppHarness.photoBytes("png")))
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(photo))
        // The photo counts as applied once the avatar view shows and the add button is gone.
        assertTrue(pump { screen.findViewById<View>(R.id.userAvatar).isShown && !screen.findViewById<View>(R.id.add).isShown })

        click(screen, R.id.submitPersonalDataButton)

        next() // the welcome screen passes new users on to the choices
        assertEquals(WelcomeChoiceActivity::class.java, next().javaClass)
        // api gives a pair: second is the JSON body, as here, and first is the HTTP status, as in
        // the avatar check below.
        val user = JSONObject(api("GET", "api/users").second).getJSONObject("user")
        // First and last name are expected back as one string joined by a slash: "Ann" and "Lee"
        // give "Ann/Lee".
        assertEquals("Ann/Lee", user.getString("name"))
        val avatarUrl = user.getJSONObject("avatar").getJSONObject("large").getString("url")
        // substringAfter strips the base URL and its slash from the absolute avatar URL, leaving a
        // relative path like the "api/users" form that api takes. A 200 shows the uploaded image
        // is served.
        assertEquals(200, api("GET", avatarUrl.substringAfter(AppHarness.backend.baseUrl() + "/")).first)
        // The Firebase profile must carry the same name and the exact avatar URL the backend
        // returned, so the two stay in step.
        val firebaseUser = FirebaseAuth.getInstance().currentUser!!
        assertEquals("Ann/Lee", firebaseUser.displayName)
        assertEquals(avatarUrl, firebaseUser.photoUrl.toString())
    }
}
