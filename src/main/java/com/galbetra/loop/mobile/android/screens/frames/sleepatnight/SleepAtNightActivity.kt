/*
 * Shows and edits a frame's night power-saving settings: an on/off switch, a show-clock option and
 * the weekday sleep and wake times. The companion's start puts a FrameSettingsStorage in the
 * intent; createPresenter and setView both read it, and loadCurrentData fills the controls from
 * it. Two equal request objects are built from the loaded values, one kept as a baseline and one
 * to edit. The click and time listeners only update plain fields, and onBackPressed copies those
 * fields into the edited request, sending it to the presenter only when a compared value differs
 * from the baseline.
 */
package com.galbetra.loop.mobile.android.screens.frames.sleepatnight

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.disable
import com.galbetra.loop.mobile.android.extensions.enable
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model.PowerSavingApiRequest
import com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model.PowerSavingSettings
import com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model.PowerSavings
import com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model.Week
import com.vlk.multimager.utils.Utils
import kotlinx.android.synthetic.main.activity_sleep_at_night.*
import java.util.concurrent.TimeUnit

class SleepAtNightActivity : MvpActivity<SleepAtNightContracts.View,SleepAtNightContracts.Router,SleepAtNightPresenter>(), SleepAtNightContracts.View{


    override val layoutRes: Int = R.layout.activity_sleep_at_night

    private var enableSleepAtNight : Boolean = false

    private var enableShowClock : Boolean = false

    /**
     * Hour and minute fields are written only by the time listeners; the millisecond fields are
     * what gets saved.
     */
    var hourSleepAt: Int = 0

    var minSleepAt: Int = 0


    var hourWakeUp: Int = 0

    var minWakeUp: Int = 0

    /**
     * Milliseconds since midnight, e.g. 22:30 is 22 * 3,600,000 + 30 * 60,000 = 81,000,000.
     */
    var sleepAtTimeInMillis: Long = 0

    var wakupTimeInMillis: Long = 0

    var powerSavingApiRequest: PowerSavingApiRequest? = null

    /**
     * Built from the same values as powerSavingApiRequest but never edited here, so onBackPressed
     * can compare against it to see whether anything changed.
     */
    var powerSavingApiRequestPrefetch: PowerSavingApiRequest? = null


    /**
     * Stays false until loadCurrentData has set both pickers. Otherwise setting the hour first
     * fires the listener with the old minute: loading 22:30 onto a picker at 10:15 would store
     * 22:15, and the minute line, which reads sleepAtTimeInMillis again, would then show 15.
     */
    private var isTimeChangeNeeded = false


    override fun createPresenter(): SleepAtNightPresenter {

        // The !! throws if the activity was started without the settings extra. The same object
        // goes to both the interactor and the presenter.
        val frameSettings = intent.getParcelableExtra<FrameSettingsStorage>(FRAME_SETTINGS_DATA)!!

        return SleepAtNightPresenter(
                SleepAtNightInteractor(
                        this,
                        LoopMobileApp.repositoryManager.createFramesDataProvider(),
                        frameSettings
                ),
                SleepAtNightRouter(this),
                frameSettings
        )
    }

    /**
     * Greys out the controls that depend on the main switch. checkbox_sleep_at_night is left
     * active so it can turn them back on; tv_context1 and the layouts only get their alpha
     * changed.
     */
    private fun disable(){
        tv_context2.disable()
        checkbox_show_clock.disable()
        tv_timepicker1.disable()
        loop_sleep_timepicker.disable()
        tv_timepicker2.disable()
        loop_wakeup_timepicker.disable()

        tv_context1.alpha = 0.5f
        tv_context2.alpha = 0.5f
        checkbox_show_clock.alpha = 0.5f
        tv_timepicker1.alpha = 0.5f
        loop_sleep_timepicker.alpha = 0.5f
        tv_timepicker2.alpha = 0.5f
        loop_wakeup_timepicker.alpha = 0.5f
        rllcb2.alpha = 0.5f
        lltimepicker1.alpha = 0.5f
        lltimepicker2.alpha = 0.5f

    }

    private fun enable(){
        tv_context2.enable()
        checkbox_show_clock.enable()
        tv_timepicker1.enable()
        loop_sleep_timepicker.enable()
        tv_timepicker2.enable()
        loop_wakeup_timepicker.enable()

        tv_context1.alpha = 1.0f
        tv_context2.alpha = 1.0f
        checkbox_show_clock.alpha = 1.0f
        tv_timepicker1.alpha = 1.0f
        loop_sleep_timepicker.alpha = 1.0f
        tv_timepicker2.alpha = 1.0f
        loop_wakeup_timepicker.alpha = 1.0f
        rllcb2.alpha = 1.0f
        lltimepicker1.alpha = 1.0f
        lltimepicker2.alpha = 1.0f

    }

    private fun setView(){
        iv_back.setOnClickListener { onBackPressed() }

        val frameSettings = intent.getParcelableExtra<FrameSettingsStorage>(FRAME_SETTINGS_DATA)

        // Any exception here, including a missing extra, is only printed. The controls then keep
        // their layout defaults and the time listeners stay gated off.
        try {
            presenter.loadCurrentData(frameSettings!!)
        }catch (e: Exception){
            e.printStackTrace()
        }

        // The flag is read back from the checkbox after each click, so it always matches what is
        // shown.
        checkbox_sleep_at_night.setOnClickListener {
            enableSleepAtNight = checkbox_sleep_at_night.isChecked
            if(enableSleepAtNight)
                enable()
            else disable()
        }

        checkbox_show_clock.setOnClickListener {
            enableShowClock = checkbox_show_clock.isChecked
        }


        loop_wakeup_timepicker.setOnTimeChangedListener  {  _, hourOfDay, minute ->
            if(isTimeChangeNeeded) {
                hourWakeUp = hourOfDay
                minWakeUp = minute
                // For example, 7:05 gives 25,200,000 + 300,000 = 25,500,000 ms.
                wakupTimeInMillis = TimeUnit.HOURS.toMillis(hourWakeUp.toLong()) + TimeUnit.MINUTES.toMillis(minWakeUp.toLong())
            }
        }

        loop_sleep_timepicker.setOnTimeChangedListener { _, hourOfDay, minute ->
            if(isTimeChangeNeeded) {

                hourSleepAt = hourOfDay
                minSleepAt = minute
                sleepAtTimeInMillis = TimeUnit.HOURS.toMillis(hourSleepAt.toLong()) + TimeUnit.MINUTES.toMillis(minSleepAt.toLong())

            }
        }

    }






    override fun showProgress(){
        inProgress.show()
    }

    override fun hideProgress(){
        inProgress.remove()
    }


    /**
     * Only weekday times reach the pickers. Clock mode, idle timeout and weekend times are copied
     * through unchanged. Week takes end before start.
     */
    override fun loadCurrentData(frameSettings: FrameSettingsStorage){
        powerSavingApiRequestPrefetch = PowerSavingApiRequest(
                PowerSavingSettings(PowerSavings(
                        frameSettings.powerSavingsClockMode,
                        frameSettings.powerSavingsEnabled,
                        frameSettings.powerSavingsIdleTimeoutMillis,
                        Week(frameSettings.powerSavingsWeekdayEnd, frameSettings.powerSavingsWeekdayStart),
                        Week(frameSettings.powerSavingsWeekendEnd, frameSettings.powerSavingsWeekendStart)

                ))
        )

        powerSavingApiRequest = PowerSavingApiRequest(
                PowerSavingSettings(PowerSavings(
                        frameSettings.powerSavingsClockMode,
                        frameSettings.powerSavingsEnabled,
                        frameSettings.powerSavingsIdleTimeoutMillis,
                        Week(frameSettings.powerSavingsWeekdayEnd, frameSettings.powerSavingsWeekdayStart),
                        Week(frameSettings.powerSavingsWeekendEnd, frameSettings.powerSavingsWeekendStart)

                ))
        )

        // enabled is an integer in which any nonzero value means on.
        checkbox_sleep_at_night.isChecked = frameSettings.powerSavingsEnabled != 0
        checkbox_show_clock.isChecked = frameSettings.powerSavingsClockMode

        enableSleepAtNight = frameSettings.powerSavingsEnabled != 0
        enableShowClock = frameSettings.powerSavingsClockMode

        // Weekday end is the sleep time and weekday start is the wake time, matching how
        // onBackPressed writes them back.
        sleepAtTimeInMillis = frameSettings.powerSavingsWeekdayEnd.toLong()
        wakupTimeInMillis = frameSettings.powerSavingsWeekdayStart.toLong()

        // TimePicker's hour and minute properties need API 23; older devices use currentHour and
        // currentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            loop_sleep_timepicker.hour = TimeUnit.MILLISECONDS.toHours(sleepAtTimeInMillis).toInt()
            // The minute is total minutes minus whole hours in minutes: 81,000,000 ms is 1350 min,
            // and 22 h is 1320 min, which leaves 30.
            loop_sleep_timepicker.minute = (TimeUnit.MILLISECONDS.toMinutes(sleepAtTimeInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(sleepAtTimeInMillis))).toInt()


            loop_wakeup_timepicker.hour = TimeUnit.MILLISECONDS.toHours(wakupTimeInMillis).toInt()
            loop_wakeup_timepicker.minute = (TimeUnit.MILLISECONDS.toMinutes(wakupTimeInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(wakupTimeInMillis))).toInt()

        } else {
            loop_sleep_timepicker.currentHour =  TimeUnit.MILLISECONDS.toHours(sleepAtTimeInMillis).toInt()
            loop_sleep_timepicker.currentMinute = (TimeUnit.MILLISECONDS.toMinutes(sleepAtTimeInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(sleepAtTimeInMillis))).toInt()

            loop_wakeup_timepicker.currentHour =  TimeUnit.MILLISECONDS.toHours(wakupTimeInMillis).toInt()
            loop_wakeup_timepicker.currentMinute = (TimeUnit.MILLISECONDS.toMinutes(wakupTimeInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(wakupTimeInMillis))).toInt()

        }

        if(enableSleepAtNight)
            enable()
        else disable()

        // Set last, so picker changes after this point are taken as user edits.
        isTimeChangeNeeded = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initToolBar(
                this,
                sleep_at_night_toolbar_menu,
                true
        )
        setView()
    }

    /**
     * With no loaded request the screen just closes. Otherwise the edited values are written into
     * powerSavingApiRequest first and then compared with the baseline.
     */
    override fun onBackPressed() {

        powerSavingApiRequest?.let {

            it.settings?.power_savings?.clock_mode = enableShowClock

            it.settings?.power_savings?.enabled = if (enableSleepAtNight) 1 else 0

            // A time within one day is at most 86,340,000 ms, so toInt does not overflow.
            it.settings?.power_savings?.weekday?.start = wakupTimeInMillis.toInt()

            it.settings?.power_savings?.weekday?.end = sleepAtTimeInMillis.toInt()

            // Leave without saving when nothing differs from the loaded settings
            this@SleepAtNightActivity.powerSavingApiRequestPrefetch?.let { prefetch ->

                if(prefetch.settings?.power_savings?.clock_mode == this.powerSavingApiRequest?.settings?.power_savings?.clock_mode
                    &&
                    prefetch.settings?.power_savings?.enabled == this.powerSavingApiRequest?.settings?.power_savings?.enabled
                    &&
                    prefetch.settings?.power_savings?.weekday?.start == this.powerSavingApiRequest?.settings?.power_savings?.weekday?.start
                    &&
                    prefetch.settings?.power_savings?.weekday?.end == this.powerSavingApiRequest?.settings?.power_savings?.weekday?.end

                ) {
                    super.onBackPressed()
                    return
                }

            }
            // When something changed, the activity is not closed here; the request goes to the
            // presenter and the method returns.
            presenter.updatePowerSavingSettings(it)
            return
        }
        super.onBackPressed()


    }

    companion object {

        /**
         * The same key is used to write the extra in start and to read it in createPresenter and
         * setView.
         */
        private const val FRAME_SETTINGS_DATA = "frame_settings_data"

        fun start(context: Context, frameSettings: FrameSettingsStorage) {
            val extras = arrayOf<Extra>(Extra.PlainArgument(FRAME_SETTINGS_DATA, frameSettings))
            // isSharedElementTransition is shared state outside this class, so it is reset before
            // each launch. With only a PlainArgument in extras, it stays false and the plain
            // startActivity branch runs.
            isSharedElementTransition = false
            val intent = Intent(context, SleepAtNightActivity::class.java)
            for (extra in extras) {
                when (extra) {
                    is Extra.SharedView -> {
                        isSharedElementTransition = true
                        handleSharedTransitionElement(extra.view)
                    }
                    is Extra.PlainArgument -> handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
                    is Extra.IntentFlags -> intent.addFlags(extra.flags)
                }
            }
            if (isSharedElementTransition) {
                // A scene transition animation needs an Activity, so any other context fails with
                // IllegalAccessException.
                if (context !is Activity) {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
                context.startActivity(
                        intent,
                        ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray()).toBundle()
                )
            } else {
                context.startActivity(intent)
            }

        }

    }
}
