/*
 * Drives adding a frame end to end under Robolectric. The Frames screen's add card is tried with
 * Bluetooth off and then on, a simulated device is connected through BluetoothForSetupImpl, and
 * the frame's replies go to the app's GATT callback through the local frameSays helper, while the
 * backend is read back through api. The second test connects from a launched home screen held by
 * an activity controller, so it can recreate and destroy that screen and check that the scan and
 * callback are released. The third feeds one batch to a WifiListHolderImpl and reads what its
 * observer receives.
 */
package com.galbetra.loop.mobile.android.screens.frames

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.app
import com.galbetra.loop.mobile.android.AppHarness.backend
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.nextController
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.signedInUser
import com.galbetra.loop.mobile.android.AppHarness.start
import com.galbetra.loop.mobile.android.AppHarness.type
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.addLoop.SearchLoopActivity
import com.galbetra.loop.mobile.android.screens.frames.timezone.TimeZoneActivity
import com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.BluetoothDisabledActivity
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.home.HomeData
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.FoundLoopFragment
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.WifiListHolderImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.WifiListObserver
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.model.WifiNetworkEntity
import com.galbetra.loop.mobile.android.screens.setup.dialog.name.NameLoopFragment
import com.galbetra.loop.mobile.android.screens.setup.dialog.password.PasswordActivity
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.setup.bluetooth.constant.BluetoothConstants.Client
import com.galbetra.loop.mobile.android.setup.bluetooth.constant.BluetoothConstants.Server
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * Adding a frame: the Frames "add" checks, then the Bluetooth talk with the frame as far as
 * Robolectric's Bluetooth shadows carry it (the frame's replies are handed to the app's GATT
 * callback as the Bluetooth stack would), and the backend part through the app's own services.
 */
class AddFrameTest : AppTest() {

    /**
     * Text of the latest AlertDialog, but only while it is showing; otherwise null. Polling it in
     * pump therefore waits until a dialog with the wanted message is actually on screen, not
     * merely created or already dismissed.
     */
    private fun dialogMessage() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * One run against a frame registered with user code 4711: the first attempt reports 9999 and
     * must fail, the second reports 4711 and must add the frame.
     */
    @Test
    fun frameIsAddedOverBluetoothWithAWrongThenTheRightUserCode() {
        signedInUser("addframe@example.com")
        // The backend knows serial LOOP16 with user code 4711; the later replies "9999" and "4711"
        // are checked against this.
        backend.registerFrame("LOOP16", "4711", "2.0")
        // Location is switched on and both location permissions are granted before any screen
        // starts, so only the Bluetooth state changes between the two taps below.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val adapter = BluetoothAdapter.getDefaultAdapter()

        // Bluetooth off: "add" explains that the app needs it; on: the search for frames starts.
        shadowOf(adapter).setEnabled(false)
        val frames = start(Intent(app, FramesActivity::class.java))
        assertTrue(pump { frames.findViewById<View>(R.id.setup_new_frame_cardview).isShown })
        click(frames, R.id.setup_new_frame_cardview)
        // next() returns the activity the tap started, so the off case is checked on a real
        // BluetoothDisabledActivity instance.
        val off = next()
        assertEquals(BluetoothDisabledActivity::class.java, off.javaClass)
        assertTrue(off.findViewById<View>(R.id.rl_for_add_loop).isShown)
        shadowOf(adapter).setEnabled(true)
        click(frames, R.id.setup_new_frame_cardview)
        // With Bluetooth on, only the started intent's class name is checked; the search screen
        // itself is never run, and its work is done by hand below.
        assertEquals(SearchLoopActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // The frame found by the search: the app connects to its GATT service.
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        // Connects directly, in place of the search screen picking the device.
        BluetoothForSetupImpl.connect(device)
        // The most recent GATT object the shadow recorded for this device, which is the one
        // connect just opened.
        val gatt = shadowOf(device).bluetoothGatts.last()
        // Each characteristic is created writable and notifying, so reads, writes and
        // notifications on any of them can go through the shadow.
        val service = BluetoothGattService(Server.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        listOf(Server.CHARACTERISTIC_READ_WIFI_LIST_UUID, Server.CHARACTERISTIC_READ_WIFI_CONNECTION_CALLBACK_UUID,
            Server.CHARACTERISTIC_READ_AUTH_RESULT_UUID, Server.CHARACTERISTIC_WRITE_AUTH_CODE_UUID,
            Server.CHARACTERISTIC_WRITE_WIFI_CONNECTION_CALLBACK_UUID, Server.CHARACTERISTIC_WRITE_WIFI_CREDENTIALS_UUID,
            Client.READ_READY_FOR_WIFI_LIST_UUID).forEach {
            service.addCharacteristic(BluetoothGattCharacteristic(it, BluetoothGattCharacteristic.PROPERTY_WRITE or
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE))
        }
        // The service is made discoverable before the connection is reported, so it is already
        // there when the app looks for it after connecting.
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).notifyConnection(device.address)
        // The frame's answers arrive as notifications on this one characteristic.
        val reply = service.getCharacteristic(Server.CHARACTERISTIC_WRITE_WIFI_CONNECTION_CALLBACK_UUID)
        // Puts the text into the reply characteristic and calls the app's GATT callback directly,
        // as the Bluetooth stack would on a notification.
        fun frameSays(text: String) {
            reply.value = text.toByteArray()
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, reply)
        }

        // What the search's beacon scan leaves (a Loop 2.0), the name step, then the network picked in the frame's list (NetworkItemView's intent).
        app.getSharedPreferences("MySharedPref1", Context.MODE_PRIVATE).edit().putString("buildVariant", "2.0").commit()
        // Sets the name the name step would leave behind; the frame later read from the backend
        // must carry it ("Kitchen").
        NameLoopFragment.frameName = "Kitchen"
        // The network is passed as a Bundle under the extra key "network_id", with id 2 and name
        // "Home".
        val password = start(Intent(app, PasswordActivity::class.java)
            .putExtra("network_id", Bundle().apply { putInt("network_id", 2); putString("network_name", "Home") }))
        type(password, R.id.et_wifiText, "pa ss")
        click(password, R.id.onJoinNetwork)
        // Gives the app time to write the credentials to the frame before the written bytes are
        // read.
        pump(1500)
        // Network id 2 and password "pa ss" reach the frame as "{2:pa+ss}", with the space written
        // as "+".
        assertEquals("{2:pa+ss}", String(shadowOf(gatt).latestWrittenBytes))

        // The frame joined Wi-Fi but reports a user code the backend does not know: add, authorize
        // and the frame check run, and the user is asked to reset the frame.
        frameSays("{1:LOOP16:9999}")
        // The frame reports serial LOOP16 with the unknown code 9999.
        assertTrue(pump { dialogMessage() == password.getString(R.string.please_reset_loop) })
        // The failed attempt leaves the account with no frames.
        assertEquals(0, JSONObject(api("GET", "api/frames").second).getJSONArray("frames").length())

        // The dialog is dismissed so that the next dialogMessage poll only matches a new dialog.
        ShadowDialog.getLatestDialog().dismiss()
        click(password, R.id.onJoinNetwork)
        pump(1500)
        // Same serial, now with the registered code 4711.
        frameSays("{1:LOOP16:4711}")
        assertTrue(pump { dialogMessage() == password.getString(R.string.successfully_msg) })
        val frame = JSONObject(api("GET", "api/frames").second).getJSONArray("frames").getJSONObject(0)
        assertEquals("Kitchen", frame.getString("name"))
        // After success, the app's last write to the frame is eight uppercase hex digits in
        // braces.
        assertTrue(String(shadowOf(gatt).latestWrittenBytes).matches(Regex("\\{[0-9A-F]{8}\\}")))
        assertEquals("2.0", frame.getString("hardware_variant"))

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the success dialog moves on to choosing the frame's time zone.
        assertEquals(TimeZoneActivity::class.java, next().javaClass)
    }

    /**
     * Home is driven through an activity controller so the test can recreate and destroy it.
     */
    @Test
    fun homeOpensTheSetupForAConnectedFrameKeepsItsStepAndEndsItsScanWhenClosed() {
        HomeData.signedIn("homeframe@example.com")
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        launch()
        // Waits up to 10000 ms for the next activity and returns its controller.
        val home = nextController(10000)
        // The setup object keeps the adapter it first found, which an earlier test may have made.
        val scanner = shadowOf(ReflectionHelpers.getField<BluetoothAdapter>(BluetoothForSetupImpl, "bluetoothAdapter").bluetoothLeScanner)
        // Home has started a BLE scan once the scanner holds a callback.
        assertTrue(pump { scanner.scanCallbacks.isNotEmpty() })

        // A frame connects: the setup opens; the user goes on to name it, and a turn of the phone keeps that step.
        val device = adapter.getRemoteDevice("00:11:22:33:44:66")
        BluetoothForSetupImpl.connect(device)
        shadowOf(shadowOf(device).bluetoothGatts.last()).notifyConnection(device.address)
        fun step() = (home.get() as HomeActivity).supportFragmentManager.findFragmentByTag("setup")
            ?.childFragmentManager?.findFragmentById(R.id.dialogFragmentContainer)
        // The setup opens on its first step once the connection is reported.
        assertTrue(pump { step() is FoundLoopFragment })
        click(home.get(), R.id.setupLoopButton)
        assertTrue(pump { step() is NameLoopFragment })
        // Recreation stands in for a configuration change such as turning the phone.
        home.recreate()
        // Up to 1000 ms for the recreated home to show the same step again.
        assertTrue(pump(1000) { step() is NameLoopFragment })

        // Closing home ends its scan and lets go of the frame's callback.
        home.pause().stop().destroy()
        // After destroy, the scan callback registered at start is gone.
        assertTrue(scanner.scanCallbacks.isEmpty())
        assertNull(BluetoothForSetupImpl.connectionStateCallback)
    }

    /**
     * Checks the holder on its own, without any screen.
     */
    @Test
    fun wifiListUpdateForADroppedDuplicateLeavesTheRestOfTheBatch() {
        val holder = WifiListHolderImpl()
        var shown = listOf<Int>()
        holder.observeList(object : WifiListObserver {
            override fun onWifiListChanged(networkEntities: List<WifiNetworkEntity.Normal>) {
                shown = networkEntities.map { it.id }
            }
        })
        // Id 2 repeats the name "Home" of id 1. The Updated entry for id 2 comes after it, and
        // "Cafe" with id 3 comes last.
        holder.updateList(listOf(WifiNetworkEntity.Normal(1, "Home", true, 50, false), WifiNetworkEntity.Normal(2, "Home", true, 40, false),
            WifiNetworkEntity.Updated(2, 60), WifiNetworkEntity.Normal(3, "Cafe", false, 30, false)))
        // Id 2 is dropped and its update changes nothing, yet id 3 after it is still shown.
        assertEquals(listOf(1, 3), shown)
    }
}
