/*
 * Each test signs in a user owning one frame with its own serial, so the frames' backend settings
 * never overlap. openItem goes through the Frames list to the frame's settings screen and taps one
 * item. The tests then act on the screen that item opens and poll the backend's settings through
 * changes until the expected value appears. Item screens that only save on leaving, or that need
 * Bluetooth, are checked both before and after the condition that lets them go ahead.
 */
package com.galbetra.loop.mobile.android.screens.frames

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.app
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.start
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.frames.FrameData.settings
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsActivity
import com.galbetra.loop.mobile.android.screens.frames.timezone.TimeZoneActivity
import com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.BluetoothDisabledActivity
import com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.ChangeWifiThroughLoopActivity
import com.galbetra.loop.mobile.android.screens.splash.SplashActivity
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Each item of a frame's settings, reached from the settings screen the frames list opens. */
class FrameSettingsTest : AppTest() {

    /** The frame's settings screen, once it has the backend's settings; returns it after [item] is tapped. */
    private fun openItem(serial: String, item: Int, variant: String = "2.0"): Pair<Activity, Activity> {
        FrameData.userWithFrame("$serial@example.com", serial, variant)
        val frames = start(Intent(app, FramesActivity::class.java))
        val list = frames.findViewById<RecyclerView>(R.id.framesRecycler)
        // The first row exists only after the frames have loaded from the backend.
        assertTrue(pump { list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val settings = next()
        // The progress view disappears once the settings have arrived, and only then is the item
        // tapped.
        assertTrue(pump { settings.findViewById<View>(R.id.inProgress).visibility == View.GONE })
        click(settings, item)
        // The pair's first element is the settings screen, so tests can tap further items on it;
        // the second is the screen just opened.
        return settings to next()
    }

    /**
     * Polls the frame's backend settings until check holds, or gives up with false when pump does.
     */
    private fun changes(serial: String, check: (JSONObject) -> Boolean) = pump { check(settings(serial)) }

    /** Turns the picker to [value] as a finger would: the value changes, then its listener hears of it. */
    private fun turn(picker: NumberPicker, value: Int) {
        // Setting a NumberPicker's value in code does not call its value-change listener, so the
        // listener is called by hand with the old and new values.
        val old = picker.value
        picker.value = value
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
    }

    @Test
    fun brightnessAndAutoDimmingAreSavedOnTheFrame() {
        // Variant "1.0" is used here instead of the default "2.0".
        val screen = openItem("LOOP17A", R.id.screenBrightnessItem, "1.0").second
        val bar = screen.findViewById<SeekBar>(R.id.screenBrightnessSeekBar)
        // The bar starts at 80 from the frame's stored settings.
        assertEquals(80, bar.progress)
        bar.progress = 40
        // Progress 40 must reach the backend as fix_value 0.4, i.e. progress divided by 100.
        assertTrue(changes("LOOP17A") { it.getJSONObject("screen_brightness").getDouble("fix_value") == 0.4 })
        click(screen, R.id.autoDimSwitch)
        assertTrue(changes("LOOP17A") { it.getJSONObject("ambient_light").getBoolean("enabled") })
    }

    @Test
    fun newPhotosAutoDismissTimeIsSaved() {
        val screen = openItem("LOOP17B", R.id.newPhotosItem).second
        val picker = screen.findViewById<NumberPicker>(R.id.newPhotosTimeList)
        // The picker starts at 8 from the stored settings.
        assertTrue(pump { picker.value == 8 })
        turn(picker, 1)
        // Picker value 1 must reach the backend as an auto_dismiss value of 300000.
        assertTrue(changes("LOOP17B") { it.getJSONObject("new_photo").getJSONObject("auto_dismiss").getInt("value") == 300000 })
    }

    @Test
    fun transitionTimeAndShuffleAreSaved() {
        val (settingsScreen, screen) = openItem("LOOP17C", R.id.photoTransitionsItem)
        val picker = screen.findViewById<NumberPicker>(R.id.photoTransitionTimeList)
        // The picker starts at 7 from the stored settings.
        assertTrue(pump { picker.value == 7 })
        turn(picker, 4)
        // Picker value 4 must reach the backend as a timing of 30000.
        assertTrue(changes("LOOP17C") { it.getJSONObject("transition").getInt("timing") == 30000 })
        click(screen, R.id.photoShuffleSwitch)
        assertTrue(changes("LOOP17C") { it.getJSONObject("shuffle_photos").getBoolean("enabled") })
        // The settings screen's own interactor sends the flag in its settings request too.
        (settingsScreen as FrameSettingsActivity).interactor!!.savePhotoShuffleEnabled(false)
        assertTrue(changes("LOOP17C") { !it.getJSONObject("shuffle_photos").getBoolean("enabled") })
    }

    @Test
    fun sleepAtNightIsSavedWhenLeavingOnlyIfChanged() {
        val (settingsScreen, screen) = openItem("LOOP17D", R.id.sleepAtNightItem)
        // Leaving without a change saves nothing.
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        // Power savings is still stored as 0.
        assertEquals(0, settings("LOOP17D").getJSONObject("power_savings").getInt("enabled"))

        // The item is opened again from the same settings screen, which is still on the back
        // stack.
        click(settingsScreen, R.id.sleepAtNightItem)
        val again = next()
        click(again, R.id.checkbox_sleep_at_night)
        again.findViewById<TimePicker>(R.id.loop_sleep_timepicker).apply { hour = 22; minute = 30 }
        again.onBackPressed()
        assertTrue(changes("LOOP17D") { it.getJSONObject("power_savings").getInt("enabled") == 1 })
        // 22:30 is stored as milliseconds from midnight: 22 × 3600000 + 30 × 60000 = 81000000.
        assertEquals(81000000, settings("LOOP17D").getJSONObject("power_savings").getJSONObject("weekday").getInt("end"))
        // The screen closes only after the save, hence the poll.
        assertTrue(pump { again.isFinishing })
    }

    @Test
    fun timeZoneIsSavedFromTheList() {
        val screen = openItem("LOOP17E", R.id.timeZoneItem).second as TimeZoneActivity
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView_timezone)
        // Gives the time zone list time to fill in before its first row is read.
        pump(500)
        val row = list.getChildAt(0)
        // The adapter position of the tapped row selects the expected zone from timezoneListValue,
        // so the check holds whatever row comes first.
        val position = list.getChildAdapterPosition(row)
        row.findViewById<TextView>(R.id.nameTxt).performClick()
        click(screen, R.id.tv_done_button)
        val zone = screen.timezoneListValue[position]
        assertTrue(changes("LOOP17E") { it.getString("time_zone") == zone })
        assertTrue(pump { screen.isFinishing })
    }

    @Test
    fun timeZoneThatCannotBeSavedSaysSoAndLetsDoneBeTappedAgain() {
        val screen = openItem("LOOP17I", R.id.timeZoneItem).second
        // With the frame deleted on the backend, the save after Done fails.
        api("DELETE", "api/frames/LOOP17I")                           // the frame was taken off meanwhile
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView_timezone)
        pump(500)
        list.getChildAt(0).findViewById<TextView>(R.id.nameTxt).performClick()
        click(screen, R.id.tv_done_button)
        // The failure is shown as a toast.
        assertTrue(pump { ShadowToast.getTextOfLatestToast() == "Something went wrong" })
        // Done can be tapped again after the failure, and the screen stays open.
        assertTrue(screen.findViewById<View>(R.id.tv_done_button).isClickable)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun albumIsShownOnTheFrameWhenTicked() {
        val screen = openItem("LOOP17F", R.id.channelsItem).second
        // Waits until the album list has loaded and shows "Holidays".
        assertTrue(pump { visibleTexts(screen).contains("Holidays") })
        val box = screen.findViewById<RecyclerView>(R.id.rv_channels_on_this_loop).getChildAt(0).findViewById<CheckBox>(R.id.cb_chose)
        assertFalse(box.isChecked)
        box.performClick()
        // Ticking the box adds the album to the frame's channels on the backend.
        assertTrue(pump { JSONObject(api("GET", "api/frames/LOOP17F/channels").second).toString().contains("Holidays") })
        // The row is looked up again on each poll instead of reusing box, so the check reads
        // whatever row the list shows now.
        assertTrue(pump { screen.findViewById<RecyclerView>(R.id.rv_channels_on_this_loop).getChildAt(0).findViewById<CheckBox>(R.id.cb_chose).isChecked })
    }

    @Test
    fun removingTheFrameTakesItOffTheAccountAndSignsOut() {
        val screen = openItem("LOOP17G", R.id.resetItem).second
        click(screen, R.id.rl_remove_frame)
        // Removal asks for confirmation, and a second dialog follows.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_remove_loop).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_signout_okay).performClick()
        // The app returns to the splash screen within 10000 ms, and the user is signed out.
        assertEquals(SplashActivity::class.java, next(10000).javaClass)
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
        // The test signs back in only to ask the backend whether the frame is still on the
        // account.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("LOOP17G@example.com", "secret123")
        assertEquals(0, JSONObject(api("GET", "api/frames").second).getJSONArray("frames").length())
    }

    @Test
    fun wifiChangeNeedsBluetoothThenShowsTheFramesSteps() {
        // Bluetooth is off before the settings screen is opened.
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter())
        adapter.setEnabled(false)
        val (settingsScreen, off) = openItem("LOOP17H", R.id.wifiConfigurationItem)
        assertEquals(BluetoothDisabledActivity::class.java, off.javaClass)
        // The Bluetooth-off screen shows its Wi-Fi configuration layout, not the add-frame one.
        assertTrue(off.findViewById<View>(R.id.rl_for_wifi_congfig).isShown)

        adapter.setEnabled(true)
        // With Bluetooth on, the same item opens the steps for changing the frame's Wi-Fi.
        click(settingsScreen, R.id.wifiConfigurationItem)
        val steps = next()
        assertEquals(ChangeWifiThroughLoopActivity::class.java, steps.javaClass)
        assertTrue(visibleTexts(steps).contains(steps.getString(R.string.change_loop_wifi2)))
    }
}
