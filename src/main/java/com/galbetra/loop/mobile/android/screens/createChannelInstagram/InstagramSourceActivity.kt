/*
 * Screen shown after Instagram sign-in. It reads the token and user fields from intent extras,
 * shows an update-interval note and asks the presenter to register the token with the backend. The
 * presenter then calls enableNextButton or showErrorMessage. Next passes the image list and user
 * id on for channel creation. The "insta_flag" preference is set to "1" when the screen opens and
 * cleared when the error dialog's OK is pressed.
 */
package com.galbetra.loop.mobile.android.screens.createChannelInstagram

import android.app.AlertDialog
import android.os.Bundle
import android.preference.PreferenceManager

import androidx.appcompat.widget.Toolbar

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.enable
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.vlk.multimager.utils.Utils

import kotlinx.android.synthetic.main.activity_instagram_source.*

class InstagramSourceActivity : MvpActivity<InstagramSourceContracts.View, InstagramSourceContracts.Router, InstagramSourcePresenter>(),
    InstagramSourceContracts.View {

    override val layoutRes: Int = R.layout.activity_instagram_source
    // Filled from the default shared preferences in setView.
    var updateInterval: String = ""
    private var imageString: ArrayList<String> = arrayListOf()

    override fun createPresenter(): InstagramSourcePresenter {
        // The presenter gets a router and an interactor that both hold this activity, plus this
        // activity as its view.
        val router = InstagramSourceRouter(this)
        val interactor = InstagramSourceInteractor(this, RetrofitApiInteractor.createService())
        return InstagramSourcePresenter(router, interactor, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initToolBar(this, findViewById<Toolbar>(R.id.instagram_toolbarmenu), true)
        setView()
    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun showErrorMessage() {
        AlertDialog.Builder(this)
            .setTitle(R.string.insta_alert_heading)
            .setMessage(R.string.insta_alert_message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ ->
                onDialogOk()
            }
            .create()
            .show()
    }

    override fun enableNextButton() {
       findViewById<CustomTextView>(R.id.instagram_next).enable()
    }

    private fun onDialogOk() {
        // Assigning the delegated property writes the value to the preference.
        var instaFlag: String by stringPref("insta_flag", "")
        instaFlag = ""
        finish()
    }

    private fun setView() {
        // If "update_interval" is missing it defaults to "", and parseInt then throws. The
        // preference must hold an integer string.
        updateInterval = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("update_interval", "")!!
        val newUpdateInterval = Integer.parseInt(updateInterval)
        // For example, 1 gives "once a hour" and 6 gives "every 6 hours".
        if (newUpdateInterval == 1) {
            tv_insta_note.text = "Note: Instagram channels only update once a hour"
        } else {
            tv_insta_note.text = "Note: Instagram channels only update every $newUpdateInterval hours"
        }
        var instaFlag: String by stringPref("insta_flag", "")
        instaFlag = "1"
        // The string templates turn a missing extra into the text "null". The extras bundle itself
        // must be present.
        val token = "${intent.extras!!.get(INSTAGRAM_ACCESS_TOKEN)}"
        val userid =  "${intent.extras!!.get(INSTAGRAM_USER_ID)}"
        val username =  "${intent.extras!!.get(INSTAGRAM_USER_NAME)}"
        val fullname =  "${intent.extras!!.get(INSTAGRAM_FULL_NAME)}"
        instagram_next.setOnClickListener {
            // The extra is read at click time and cast unchecked, so it must hold a list of
            // strings.
            val trimAray = intent.extras!!.get(INSTAGRAM_BUNDLE_IMAGES)
            presenter.navigateToCreateChannel(trimAray as ArrayList<String>, userid, INSTAGRAM)
        }
        // Registration starts as soon as the screen opens. Next is enabled only after a successful
        // response.
        presenter.callRegisterTokenApi(token)
    }

}
