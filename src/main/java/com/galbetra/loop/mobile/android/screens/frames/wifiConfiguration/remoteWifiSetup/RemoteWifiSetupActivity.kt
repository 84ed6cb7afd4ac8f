/*
 * Runs the screen where the user enters a Wi-Fi network name and password for remote setup. The
 * save button hands both fields to the presenter together with a callback. When that callback
 * fires, a non-cancelable dialog shows the success message, and its OK button closes the activity.
 * createPresenter builds the presenter around WifiSetupManager, an interactor backed by
 * BluetoothForSetupImpl, and a router and view that point back at this activity.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.remoteWifiSetup

import android.app.AlertDialog
import android.os.Bundle

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation.ConfirmationContracts
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.setup.WifiSetupManager
import com.galbetra.loop.mobile.android.utils.ICallBack
import com.vlk.multimager.utils.Utils
import kotlinx.android.synthetic.main.inflater_wifi_remove_setup.*

class RemoteWifiSetupActivity() :
    MvpActivity<RemoteWifiSetupContracts.View, RemoteWifiSetupContracts.Router, RemoteWifiSetupPresenter>(),
    ConfirmationContracts.View {

    override val layoutRes = R.layout.inflater_wifi_remove_setup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The click listener and toolbar set up here use the screen's synthetic view references,
        // so this call stays after super.onCreate.
        prepareViews()
    }

    private fun prepareViews() {

        // The toolbar's up arrow leads to onSupportNavigateUp below.
        Utils.initToolBar(this, toolbarRemote, true)
        tvSaveWifiNetwork.setOnClickListener {
            // Both fields are read when the button is clicked, so empty fields are passed on as
            // empty strings.
            presenter.onSavetButtonClick(
                pass = edtPassword.text.toString(),
                name = edtWifi.text.toString(),
                object : ICallBack {
                    override fun onClick() {
                        showSuccessDialogMessageAndThenFinish(getString(R.string.successfully_msg))
                    }

                })
        }
    }

    // Because setCancelable(false) is set, the dialog cannot be dismissed by back or an outside
    // tap, so only OK dismisses it and that always calls finish.
    fun showSuccessDialogMessageAndThenFinish(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { _, _ -> finish() }
            .create()
            .show()
    }

    override fun channelId(): Long? {
        TODO("not implemented")
    }

    // The activity itself is passed as both the router's context and the presenter's view.
    override fun createPresenter(): RemoteWifiSetupPresenter {
        return RemoteWifiSetupPresenter(
            WifiSetupManager,
            RemoteWifiSetupInteractor(BluetoothForSetupImpl),
            RemoteWifiSetupRouter(this),
            this
        )
    }

    // Up navigation behaves like back, and returning true marks the event as handled.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
