/*
 * Collects a Wi-Fi password for a network chosen earlier and hands it to the presenter together
 * with the network id and a change-password flag; the presenter answers through the View
 * callbacks. A join tap shows progress and disables the button. Every result callback goes through
 * hideProgress, which re-enables the button. The network id, display name and change-password flag
 * arrive in a nested bundle read in onCreate.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.password

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomEditText
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.extensions.disable
import com.galbetra.loop.mobile.android.extensions.enable
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.api.responses.Frame
import com.galbetra.loop.mobile.android.screens.setup.dialog.name.PasswordInteractor
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.setup.WifiSetupManager
import com.vlk.multimager.utils.Utils

class PasswordActivity : MvpActivity<PasswordContracts.View, PasswordContracts.Router, PasswordPresenter>(),
    PasswordContracts.View {

    /**
     * Set in onCreate when the launch bundle carries a forChangePass entry, and forwarded to the
     * presenter on each join tap.
     */
    private var forChangePass = false
    private var networkId = 0

    /**
     * Fallback display name, kept when the launch bundle has no network_name entry.
     */
    private var wifiName = "\u2018My wifi network\u2019"

    /**
     * Wires the interactor to the Bluetooth setup object, a frames data provider from the app
     * repository manager and the Wi-Fi setup manager; the router gets this activity for
     * navigation.
     */
    override fun createPresenter(): PasswordPresenter {
        return PasswordPresenter(
            this,
            PasswordInteractor(BluetoothForSetupImpl, LoopMobileApp.repositoryManager.createFramesDataProvider(), WifiSetupManager),
            PaawordRouter(this)
        )
    }

    override val layoutRes: Int = R.layout.fragment_wifi_password

    private fun setupButtonClickListener() {

        findViewById<CustomTextView>(R.id.onJoinNetwork).setOnClickListener {

            // Hides the soft keyboard from the focused view; skipped when nothing has focus, since
            // currentFocus would be null.
            if (currentFocus != null) {
                val inputMethodManager = getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    currentFocus!!.windowToken, 0
                )
            }

            showProgress()
            presenter.onNextButtonClick(
                findViewById<CustomEditText>(R.id.et_wifiText).text.toString(),
                networkId,
                forChangePass
            )
            // Stays disabled until hideProgress re-enables it, so a second tap cannot submit the
            // password again while a request is running.
            findViewById<CustomTextView>(R.id.onJoinNetwork).disable()

        }
    }

    override fun showProgress() {
        findViewById<RelativeLayout>(R.id.inProgressPass).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initToolBar(this, findViewById<Toolbar>(R.id.wifiPass_toolbarmenu), true)
        // Arguments sit in a nested bundle stored under the key network_id. A missing extras or
        // nested bundle throws at the !! checks, and a missing network_id int reads as 0.
        val bundle = intent.extras!!.getBundle("network_id")!!
        networkId = bundle.getInt("network_id")
        wifiName = bundle.getString("network_name", wifiName)
        // Only the presence of a string under forChangePass matters; its value is ignored.
        if (bundle.getString("forChangePass") != null) forChangePass =
            true
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<CustomEditText>(R.id.et_wifiText).requestFocus()

        setupButtonClickListener()

        findViewById<CustomTextView>(R.id.onJoinNetwork).enable()

        findViewById<CustomTextView>(R.id.tv_wifiPass).text =
            getString(R.string.enter_wifi_password, wifiName)

        val imm = getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // Forces the keyboard open so the focused password field is ready for typing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun hideProgress() {
        findViewById<RelativeLayout>(R.id.inProgressPass).hide()
        findViewById<CustomTextView>(R.id.onJoinNetwork).enable()
    }

    override fun showSuccessDialogMessage(message: String, frame: Frame) {

        // Records is_skipped as true in preferences through the delegate before showing the
        // dialog.
        var isSkipped: Boolean by booleanPref("is_skipped", false)
        isSkipped = true
        hideProgress()

        // The OK button of this non-cancelable dialog converts the API frame into a domain frame
        // (name, serial, empty string, hardware variant) and asks the presenter to fetch it; a
        // null name or serial throws at the !! checks.
        AlertDialog.Builder(this).setMessage(message)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                presenter.onfetchFrame(
                    com.galbetra.loop.mobile.android.repository.model.domain.Frame(
                        frame.name!!, frame.serial!!, "", frame.hardwareVariant
                    )
                )
            }
            .create()
            .show()
    }

    override fun showSuccessDialogMessageAndThenFinish(message: String) {

        // Same preference update as above, but OK simply closes the screen.
        var isSkipped: Boolean by booleanPref("is_skipped", false)
        isSkipped = true
        hideProgress()

        AlertDialog.Builder(this).setMessage(message)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                finish()
            }
            .create()
            .show()
    }

    override fun showErrorDialogMessage(message: String) {
        hideProgress()

        // Cancelable dialog whose OK only dismisses it, leaving the user on the screen to retry.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok), null)
            .create()
            .show()
    }

    override fun showFramesDownloadFailedInfo() {
        hideProgress()
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.error))
            .setMessage(getString(R.string.server_error_dialog_text))
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }
}
