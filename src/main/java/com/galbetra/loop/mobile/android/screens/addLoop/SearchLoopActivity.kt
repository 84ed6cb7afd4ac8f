/*
 * Runs the loop search screen. It starts Bluetooth scanning through the presenter and the setup
 * interactor, then shows the SearchLoop, Choose Network or troubleshooting content depending on
 * what the scan reports. When it is opened from frame settings with a serial, it connects to that
 * loop directly and opens Choose Network once the connection is made. The presenter calls back
 * through the view methods for the found, not-found, location and Bluetooth prompts. A companion
 * flag records whether a loop was found, and two 30-second main-thread timers either fall back to
 * troubleshooting or hide the troubleshooting panel.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.screens.setup.dialog.SetupLoopRouter
import com.galbetra.loop.mobile.android.screens.setup.dialog.SetupLoopRouterImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.SetupLoopInteractorImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.WifiListHolderImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.parser.WifiListParserImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.receiver.WifiPacketReceiver
import com.galbetra.loop.mobile.android.screens.setup.dialog.name.NameLoopFragment
import com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose.ChooseNetworkFragment
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.setup.WifiSetupManager
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.ICallBack

class SearchLoopActivity : MvpActivity<SearchLoopContracts.View, SearchLoopContracts.Router, SearchLoopPresenter>(), SearchLoopContracts.View {

    override val layoutRes = R.layout.activity_search

    /**
     * Set only in onCreate, when the extras carry FRAME_SERIAL. In every other launch it stays
     * uninitialised, so any read on those paths would throw.
     */
    private lateinit var userCode: String
    private lateinit var frameSerial: String
    /**
     * Created lazily from the shared router instance. Because onDestroy calls destroy() on it,
     * that call creates the router first if nothing else has touched it yet.
     */
    private val setupLoopRouter: SetupLoopRouter by lazy { SetupLoopRouterImpl.getInstance(supportFragmentManager) }
    /**
     * Read by the Next button to choose between the found and not-found screens. The presenter
     * writes it through setIsFrame, and other code can write it through setFrameFound.
     */
    private var isFrameFound: Boolean = false
    /**
     * Holds only the not-found timeout runnable, because onStop clears every callback on this
     * handler. The timer posted in onCreate uses its own handler and is not cleared here.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Stops loopFoundScreen from adding a second SearchLoopFragment when it is called again.
     */
    private var isMethodExecuted: Boolean = false
    private var isFromFRameDetail: Boolean = false
    /**
     * Holds the grant callback while the system permission dialog is open.
     * onRequestPermissionsResult consumes it under request code 8.
     */
    private var pendingPermissionGranted: (() -> Unit)? = null

    /**
     * Notified once the loop is connected, so the Choose Network screen can be shown to change its wifi.
     */
    interface IConnectedLoopForWifiChange {
        fun onConnected()

    }

    /**
     * The flag is static, so it outlives this activity and is shared by every instance. onDestroy
     * resets it to false.
     */
    companion object {
        private var isLoopFound: Boolean = false
        fun isLoopFound(): Boolean {
            return isLoopFound
        }

        fun setLoopFound(isLoop: Boolean) {
            isLoopFound = isLoop
        }
    }

    /**
     * Uses the top back-stack entry's name as a fragment tag, because each transaction here adds
     * to the back stack under the same name as its tag. With an empty stack, index count - 1 is
     * -1, getBackStackEntryAt throws, and the lookup falls back to the "SearchLoop" tag.
     */
    private fun getCurrentFragment(): Fragment? {
        try {
            val name = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
            return supportFragmentManager.findFragmentByTag(name)
        } catch (e: Exception) {
            return supportFragmentManager.findFragmentByTag("SearchLoop")
        }
    }

    /**
     * Not-found timeout, posted 30 seconds after a failed search. It shows the fragment container,
     * and asks for the troubleshooting screen only if no SearchLoop, Name or Choose Network step
     * has been reached by then.
     */
    private val runnable: () -> Unit = {
        findViewById<LinearLayout>(R.id.progressBar).remove()
        findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.VISIBLE
        val currentFragment = getCurrentFragment()
        if (currentFragment !is SearchLoopFragment && currentFragment !is NameLoopFragment && currentFragment !is ChooseNetworkFragment) {
            presenter.launchTroubleShootSCreen()
        }

    }


    fun isFrameFound(): Boolean {
        return isFrameFound
    }

    /**
     * Reports true only while the progress overlay is VISIBLE. After remove() it no longer counts
     * as visible.
     */
    fun isProgressVisible(): Boolean {
        return findViewById<LinearLayout>(R.id.progressBar).visibility == View.VISIBLE
    }

    /**
     * Hides the search and troubleshooting views and adds SearchLoopFragment on top of the back
     * stack under the tag "SearchLoop". When launched from frame settings, the activity's extras
     * are passed to the fragment as its arguments.
     */
    override fun loopFoundScreen(isSkipped: Boolean) {
        if (isMethodExecuted) {
            return
        }
        isLoopFound = true
        findViewById<ScrollView>(R.id.sv_troubleshoot).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_search).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.progressBar).remove()
        val fragment = SearchLoopFragment()
        if (isFromFRameDetail) {
            val bundle = intent.extras
            fragment.arguments = bundle
        }
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragmentContainer, fragment, "SearchLoop")
            addToBackStack("SearchLoop")
            commit()
        }
        isMethodExecuted = true
    }

    /**
     * Restarts scanning instead of showing a result. Channels are observed before startScan so no
     * scan event is missed. The toolbar is removed, the progress overlay is shown, and the 30000
     * ms fallback runnable is scheduled.
     */
    override fun loopNotFoundScreen(isSkipped: Boolean) {
        if (isMethodExecuted) {
            return
        }
        presenter.observeChannels()
        isLoopFound = false
        findViewById<ScrollView>(R.id.sv_troubleshoot).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_search).visibility = View.GONE
        findViewById<Toolbar>(R.id.toolbar_search_loop).remove()
        findViewById<LinearLayout>(R.id.progressBar).show()
        presenter.startScan()
        handler.postDelayed(runnable, 30000)
        isMethodExecuted = false
    }

    /**
     * super pops the back stack first, so the tag checked here belongs to the fragment that is now
     * on top. Returning to the first SearchLoop screen or the troubleshoot start screen closes the
     * activity instead of leaving an empty container.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val currentFragment = getCurrentFragment()
        if (currentFragment != null && currentFragment.tag.equals("SearchLoop")) {
            finish()
        }
        if (currentFragment != null && currentFragment.tag.equals("TroubleshootStartFragment")) {
            finish()
        }
    }

    /**
     * Uses replace rather than add, so Choose Network takes the container's place. The activity's
     * extras are passed to it as arguments.
     */
    override fun onConncetedForWifiChange() {
        findViewById<RelativeLayout>(R.id.rl_search).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.VISIBLE
        val fragment = ChooseNetworkFragment()
        val bundle = intent.extras
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragmentContainer, fragment, "ChooseNetworkFragment")
            addToBackStack("ChooseNetworkFragment")
            commit()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // super is qualified as MvpActivity because the activity inherits onCreate through more
        // than one supertype.
        super<MvpActivity>.onCreate(savedInstanceState)
        BluetoothForSetupImpl.BluetoothCallback.ISFirstTimeAfterLogin = true
        // The interactor must be initialised with its Wi-Fi, Bluetooth, router, receiver, parser
        // and holder collaborators before start() is called.
        SetupLoopInteractorImpl.init(WifiSetupManager,
            BluetoothForSetupImpl,
            SetupLoopRouterImpl.getInstance(), WifiPacketReceiver(), WifiListParserImpl(), WifiListHolderImpl())
        SetupLoopInteractorImpl.start()
        // Launched from frame settings, only the flag is set unless a serial is also present. The
        // search router and scan below run only on a normal launch.
        if (intent.extras != null && intent.extras!!.get(AppUtils.fromFrameSettingActivity) != null) {
            isFromFRameDetail = true
            if (intent.extras!!.get(AppUtils.FRAME_SERIAL) != null) {
                frameSerial = intent.extras!!.getString(AppUtils.FRAME_SERIAL)!!
                userCode = intent.extras!!.getString(AppUtils.USER_CODE)!!
                WifiSetupManager.initBluetooth(serial = frameSerial, userCode, this@SearchLoopActivity, object :
                    IConnectedLoopForWifiChange {
                    override fun onConnected() {
                        // onConnected may arrive off the main thread. runOnUiThread moves the
                        // fragment transaction onto the UI thread.
                        runOnUiThread {
                            onConncetedForWifiChange()
                        }

                    }
                }

                )
            }
        } else {
            // Fresh search path: the router is marked as coming from search before it starts, and
            // scanning is enabled before the presenter begins the scan.
            setupLoopRouter.setIsfromSearch(true)
            setupLoopRouter.start()
            BluetoothForSetupImpl.updateStartScan(true)
            presenter.startScan()
        }

        // A second 30-second timer, separate from the class handler. It hides the troubleshooting
        // panel if a loop has been flagged as found by then.
        val loopHandler = Handler(Looper.getMainLooper())
        loopHandler.postDelayed(Runnable {
            if (isLoopFound) {
                findViewById<ScrollView>(R.id.sv_troubleshoot).visibility = View.GONE
            }
        }, 30000)
        findViewById<ImageView>(R.id.ivTroubleshoot).setOnClickListener {
            presenter.troubleshootButtonClicked()
        }
        // The first step of the two-stage Bluetooth prompt. It swaps the in-layout pre-prompt for
        // the enable dialog that is configured below.
        findViewById<CustomTextView>(R.id.onOkay1).setOnClickListener {

            findViewById<View>(R.id.dialog_ble_enable).show()
            findViewById<LinearLayout>(R.id.llBluetoothPrePrompt).remove()
        }

        // Enabling of bluetooth dialog
        findViewById<View>(R.id.dialog_ble_enable).findViewById<CustomTextView>(R.id.tv_title).text = getString(R.string.dialog_ble_msg1)
        findViewById<View>(R.id.dialog_ble_enable).findViewById<CustomTextView>(R.id.tv_message).text = getString(R.string.dialog_ble_msg2)
        findViewById<View>(R.id.dialog_ble_enable).findViewById<CustomTextView>(R.id.tv_dialog_cancel).text = getString(R.string.dont_allow)
        findViewById<View>(R.id.dialog_ble_enable).findViewById<CustomTextView>(R.id.tv_dialog_continue).text = getString(R.string.ok_caps)


        // Don't allow Button
        findViewById<View>(R.id.dialog_ble_enable).findViewById<CustomTextView>(R.id.tv_dialog_cancel).setOnClickListener {
            findViewById<View>(R.id.dialog_ble_enable).remove()
        }

        // ok Button
        findViewById<View>(R.id.dialog_ble_enable).findViewById<CustomTextView>(R.id.tv_dialog_continue).setOnClickListener {
            findViewById<View>(R.id.dialog_ble_enable).remove()
            presenter.enableBluetooth()
        }

        // Next Button
        findViewById<CustomTextView>(R.id.onSetupNext).setOnClickListener {
            if (isFrameFound()) {
                loopFoundScreen()
            } else {
                loopNotFoundScreen()
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }

    /**
     * Resets the static found flag and clears the interactor's Wi-Fi manager, so the next search
     * starts from a cleared state.
     */
    override fun onDestroy() {
        super.onDestroy()
        setupLoopRouter.destroy()
        isLoopFound = false
        SetupLoopInteractorImpl.clearWifiManager()
        presenter.stop()
    }

    /**
     * Re-enables scanning on every start before the presenter attaches. This pairs with
     * onViewDestroy in onStop.
     */
    override fun onStart() {
        super.onStart()
        BluetoothForSetupImpl.updateStartScan(true)
        presenter.onViewAttached()
    }

    /**
     * Cancels the pending not-found timeout, so it cannot touch views while the activity is
     * stopped.
     */
    override fun onStop() {
        handler.removeCallbacksAndMessages(null)
        super.onStop()
        presenter.onViewDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Gives the presenter this view, a router bound to this activity, a new interactor and the
     * shared Bluetooth setup object.
     */
    override fun createPresenter(): SearchLoopPresenter =
        SearchLoopPresenter(this, SearchLoopRouter(this), SearchLoopContracts.Interactor.create(), BluetoothForSetupImpl)

    /**
     * Opens this app's own system details page through a package URI. Devices without that
     * settings screen are ignored.
     */
    override fun openSettings() {
        try {
            val myAppSettings = Intent()
            myAppSettings.data = Uri.fromParts("package", packageName, null)
            myAppSettings.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            startActivity(myAppSettings)
        } catch (e: ActivityNotFoundException) {
            //do nothing
        }
    }

    /**
     * Both branches first show the same location alert. Its click handler differs: with location
     * services off, it goes to launchPermission; with them on, it checks the runtime permissions.
     * A request is made if either location permission is missing, and onPermissionGranted runs at
     * once when both are already held.
     */
    override fun requestLocationPermission(
        onPermissionGranted: () -> Unit,
        onPermissionRevoked: () -> Unit
    ) {
        // checking location service enabled or not.
        if (!AppUtils.isLocationEnabled(this)) {
            AppUtils.showLocationAlert(this, object : ICallBack {
                override fun onClick() {
                    launchPermission()
                }

            })
        } else {
            AppUtils.showLocationAlert(this, object : ICallBack {
                override fun onClick() {

                    if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(applicationContext,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Above Android 9 fine location is requested, and coarse location on older
                        // versions. Request code 8 is matched in onRequestPermissionsResult to
                        // report a grant.
                        pendingPermissionGranted = onPermissionGranted
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            ActivityCompat.requestPermissions(this@SearchLoopActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 8)
                        } else
                            ActivityCompat.requestPermissions(this@SearchLoopActivity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 8)
                    } else {
                        onPermissionGranted()
                    }

                }

            })
        }

    }

    /**
     * The pending callback is cleared before it runs, so a repeated result cannot invoke it twice.
     * A denial under code 8, and any other request code, falls through to the Bluetooth check
     * below.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 8) {
            val granted = pendingPermissionGranted
            pendingPermissionGranted = null
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The granted path checks Bluetooth itself and asks to enable it when off.
                granted?.invoke()
                return
            }
        }
        // Otherwise, a disabled adapter leads to the system enable prompt under request code 10.
        // Devices without Bluetooth return null and get no prompt.
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, 10)
            }
        }

    }

    /**
     * Location off opens the location settings screen under WELCOME_DIALOG_REQUEST_CODE. Location
     * on goes straight to the Bluetooth enable prompt under code 10 if the adapter is disabled.
     */
    private fun launchPermission() {
        if (!AppUtils.isLocationEnabled(this)) {
            val callGPSSettingIntent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivityForResult(callGPSSettingIntent, AppUtils.WELCOME_DIALOG_REQUEST_CODE)
        } else {
            val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (mBluetoothAdapter != null) {
                if (!mBluetoothAdapter.isEnabled) {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBtIntent, 10)
                }
            }
        }
    }

    /**
     * Marks a loop as found and hides troubleshooting, so the 30-second timer leaves the panel
     * hidden. The dialog appears only when both fine and coarse location are denied, and Open
     * Settings hands control back through the callback.
     */
    override fun showLocationPermissionNeededDialog(onOpenSettingsClicked: () -> Unit) {
        isLoopFound = true
        findViewById<ScrollView>(R.id.sv_troubleshoot).visibility = View.GONE
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {

            AlertDialog.Builder(this)
                .setMessage(R.string.permission_dialog_location_message)
                .setTitle(R.string.permission_denial)
                .setNeutralButton(R.string.ok, null)
                .setPositiveButton(R.string.permission_dialog_open_settings) { _, _ ->
                    onOpenSettingsClicked()
                }
                .create().show()
        }
    }

    /**
     * Shows only the in-layout pre-prompt, and only when the adapter exists and is off.
     * onBluetoothAccepted is not called here; acceptance continues through the onOkay1 and
     * continue buttons.
     */
    override fun showRequestEnableBluetoothDialog(onBluetoothAccepted: () -> Unit) {
        isLoopFound = true
        findViewById<ScrollView>(R.id.sv_troubleshoot).visibility = View.GONE
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled)
            findViewById<LinearLayout>(R.id.llBluetoothPrePrompt).show()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {

    }

    fun setFrameFound(frameFound: Boolean) {
        isFrameFound = frameFound
    }

    /**
     * Presenter-facing setter for the same flag that setFrameFound writes.
     */
    override fun setIsFrame(isFound: Boolean) {
        isFrameFound = isFound
    }
}
