/*
 * Opens the account screen for a signed-in user and checks three things: how it splits the stored
 * name into two fields, that it refuses a malformed email, and that it saves edits when the user
 * leaves. Saved values are checked in two places, the backend's user record and FirebaseAuth's
 * current user. In both, the name is stored as first and last name joined by a slash.
 */
package com.galbetra.loop.mobile.android.screens.personal

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.galbetra.loop.mobile.android.AppHarness
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.signedInUser
import com.galbetra.loop.mobile.android.AppHarness.type
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.account.AccountActivity
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The account screen changes the user's name and email on the backend and the sign-in service. */
class AccountTest : AppTest() {

    @Test
    fun userChangesNameAndEmailOnTheAccountScreen() {
        signedInUser("account@example.com", "Ann Smith")
        // As Settings' "Account" item opens it.
        val screen = AppHarness.start(Intent(AppHarness.app, AccountActivity::class.java))
        // Gives the screen time to fill its fields before they are read.
        pump(300)
        assertEquals("Ann", screen.findViewById<EditText>(R.id.firstNameInput).text.toString())
        assertEquals("Smith", screen.findViewById<EditText>(R.id.lastNameInput).text.toString())
        assertEquals("account@example.com", screen.findViewById<EditText>(R.id.emailInput).text.toString())

        // A malformed email is refused before anything is sent.
        type(screen, R.id.emailInput, "ann.lee@")
        // IME_ACTION_DONE on the email field runs the check, which must show the alert and send
        // nothing.
        screen.findViewById<EditText>(R.id.emailInput).onEditorAction(EditorInfo.IME_ACTION_DONE)
        pump(300)
        assertEquals(screen.getString(R.string.invalid_account_input_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // The backend still holds the original email.
        assertEquals("account@example.com", JSONObject(api("GET", "api/users").second).getJSONObject("user").getString("email"))
        // The alert is dismissed so the later edits happen with no dialog showing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        // Leaving the screen saves the edits.
        type(screen, R.id.lastNameInput, "Lee")
        type(screen, R.id.emailInput, "ann.lee@example.com")
        // The back press saves. Both stores are read only after the screen is finishing.
        screen.onBackPressed()
        assertTrue(pump { screen.isFinishing })

        val user = JSONObject(api("GET", "api/users").second).getJSONObject("user")
        // The new last name joined to the unchanged first name with a slash.
        assertEquals("Ann/Lee", user.getString("name"))
        assertEquals("ann.lee@example.com", user.getString("email"))
        val firebaseUser = FirebaseAuth.getInstance().currentUser!!
        assertEquals("Ann/Lee", firebaseUser.displayName)
        assertEquals("ann.lee@example.com", firebaseUser.email)
    }

    @Test
    fun aNameOfThreeWordsShowsItsLastWordAsTheLastName() {
        // With three words the split falls at the last space: the first two words go to the
        // first-name field, and the last word goes to the last-name field.
        signedInUser("marie@example.com", "Ann Marie Lee")
        val screen = AppHarness.start(Intent(AppHarness.app, AccountActivity::class.java))
        pump(300)
        assertEquals("Ann Marie", screen.findViewById<EditText>(R.id.firstNameInput).text.toString())
        assertEquals("Lee", screen.findViewById<EditText>(R.id.lastNameInput).text.toString())
    }
}
