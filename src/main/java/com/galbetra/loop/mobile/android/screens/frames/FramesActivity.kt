/*
 * Shows the user's frames and the ways to set up or buy one, acting as the View of an MVP trio
 * whose presenter and router it builds in createPresenter. Both setup cards run one gate: location
 * services first, then the location permissions, and only then presenter.onAddLoopClicked with the
 * current Bluetooth state. The presenter calls back into the progress, list and dialog methods,
 * and showFrames switches between the list card and the empty-state setup card.
 */
package com.galbetra.loop.mobile.android.screens.frames

import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.setup.bluetooth.BluetoothStateControllerImpl
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.ICallBack
import com.vlk.multimager.utils.Utils

import kotlinx.android.synthetic.main.activity_frames.*

class FramesActivity : MvpActivity<FramesContracts.View, FramesContracts.Router, FramesPresenter>(), FramesContracts.View {

    // Layout inflated by the MvpActivity base; the synthetic views used below, such as
    // framesRecycler, inProgress and the cards, come from it.
    override val layoutRes = R.layout.activity_frames

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Utils.initToolBar(this, loops_toolbarmenu, true)
        iv_back.setOnClickListener { onBackPressed() }
        setView()

    }

    // Runs from the location alert's callback. Location off opens the system location settings
    // with AppUtils.WELCOME_DIALOG_REQUEST_CODE; location on instead asks the system to turn
    // Bluetooth on with request code 10, but only when an adapter exists and is off, so with no
    // adapter nothing happens.
    private fun launchPermission() {
        if(!AppUtils.isLocationEnabled(this))
        {
            startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), AppUtils.WELCOME_DIALOG_REQUEST_CODE)
        }
        else {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(intent, 10)
            }
        }
    }

    // Receives the result of the request sent with code 8 from setupNewFrame. What follows depends
    // only on the adapter: when one exists and is off, the presenter is asked to request enabling;
    // with no adapter or Bluetooth already on, nothing follows.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
            presenter.requestEnableBluetooth()
        }
    }


    private fun setView(){
        tv_troubleshoot.setOnClickListener { presenter.navigateToTroubleShootActivity() }
        setup_new_frame_from_rv.setOnClickListener {
            setupNewFrame()
        }
        setup_new_frame_cardview.setOnClickListener {
            setupNewFrame()
        }
        buy_loop_cardview.setOnClickListener {
            presenter.navigateToBuyFrame()
        }
    }

    // Checks in order: location services, then both ACCESS_FINE_LOCATION and
    // ACCESS_COARSE_LOCATION. If either permission is missing, the alert leads to a system request
    // for both with code 8; only when every check passes does the presenter get the click, with
    // Bluetooth state read at that moment.
    private fun setupNewFrame()
    {
        if(!AppUtils.isLocationEnabled(this))
        {
            // The alert's callback leads to launchPermission, which checks location again before
            // touching Bluetooth.
            AppUtils.showLocationAlert(this, ICallBack {
                this.launchPermission()
            })
        }
        else if (ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showLocationAlert(this, ICallBack {
                    ActivityCompat.requestPermissions(this@FramesActivity, arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION), 8)
                })
        }
            else {
                presenter.onAddLoopClicked(presenter.isBluetoothEnable())
        }

    }


    // The interactor gets the app-wide repository manager's frames and channel providers plus a
    // new BluetoothStateControllerImpl; the activity goes to the router twice and serves as the
    // presenter's view.
    override fun createPresenter(): FramesPresenter {
        val interactor = FramesInteractor(LoopMobileApp.repositoryManager.createFramesDataProvider(), BluetoothStateControllerImpl(),  LoopMobileApp.repositoryManager.createChannelDataProvider())

        val router = FramesRouter(this, this)
        return FramesPresenter(this, interactor, router)
    }

    override fun hideProgress() {
        inProgress.hide()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // Opens this app's page in system settings through a package URI; if no activity handles that
    // intent, the ActivityNotFoundException is caught and the call does nothing.
    override fun openSettings() {
        try{
        val intent = Intent()
        intent.data = Uri.fromParts("package", packageName, null)
        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        startActivity(intent)
        }catch (ex: ActivityNotFoundException){}
    }

    override fun requestLocationPermission(onPermissionGranted: () -> Unit, onPermissionRevoked: () -> Unit) {
    }
    override fun showProgress() {
        inProgress.show()
    }

    override fun showToastHere() {
        Toast.makeText(this,"Add new loop clicked", Toast.LENGTH_SHORT).show()
    }

    override fun showFramesDownloadFailedInfo() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.error))
            .setMessage(getString(R.string.server_error_dialog_text))
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }

    // A non-empty list shows the list card and removes the setup card and troubleshoot link; zero
    // frames does the reverse. The buy card shows either way. Each call builds a new adapter and
    // layout manager, so a new list replaces the old one rather than updating it.
    override fun showFrames(frames: List<Frame>) {
        if(frames.isNotEmpty()) {
            setup_new_frame_cardview.remove()
            tv_troubleshoot.remove()
            loop_list_cardview.show()
        }
        else{
            loop_list_cardview.remove()
            setup_new_frame_cardview.show()
            tv_troubleshoot.show()
        }
        buy_loop_cardview.show()
        framesRecycler.adapter = FramesAdapter(frames, presenter::onFrameRowClick)
        framesRecycler.layoutManager = LinearLayoutManager(this)
    }

    // OK closes the dialog with no action; only the enable button runs onBluetoothAccepted.
    override fun showRequestEnableBluetoothDialog(onBluetoothAccepted: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_request_bluetooth_title)
            .setMessage(R.string.dialog_request_bluetooth_message)
            .setNeutralButton(R.string.ok, null)
            .setPositiveButton(R.string.dialog_request_bluetooth_enable, { _, _ ->
                onBluetoothAccepted()
            })
            .create()
            .show()
    }

    // Same shape as the Bluetooth dialog: only the open-settings button runs the callback.
    override fun showLocationPermissionNeededDialog(onOpenSettingsClicked: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(R.string.permission_dialog_location_message)
            .setTitle(R.string.permission_denial)
            .setNeutralButton(R.string.ok, null)
            .setPositiveButton(R.string.permission_dialog_open_settings, { _, _ ->
                onOpenSettingsClicked()
            })
            .create()
            .show()
    }

    companion object {
        /**
         * A scene transition needs an Activity, so when isSharedElementTransition is true and the
         * context is not an Activity this throws IllegalAccessException; when the flag is false, a
         * plain startActivity is used.
         */
        fun start(context: Context) {
            isSharedElementTransition = false

            val intent = Intent(context, FramesActivity::class.java)
            if (isSharedElementTransition) {
                if (context is Activity) {
                    val options = ActivityOptions
                        .makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray())
                    context.startActivity(intent, options.toBundle())
                } else {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
            } else context.startActivity(intent)
        }
    }
}
