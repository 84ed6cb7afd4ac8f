/*
 * Settings screen with two check boxes (photo shuffle and a full-screen option) and a picker of
 * sixteen fixed transition intervals for one frame. start puts a FrameSettingsStorage into the
 * intent, and createPresenter reads it back to build the interactor and presenter. The presenter
 * pushes stored values through the show callbacks, which set the widgets and the matching fields.
 * User input goes through the listeners in setView, which update those fields and pass them to the
 * presenter's save methods. Intervals are kept in milliseconds and are converted to and from the
 * picker labels.
 */
package com.galbetra.loop.mobile.android.screens.frames.photoTransition

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.NumberPicker

import androidx.appcompat.widget.Toolbar

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsApiRequestCreator
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.vlk.multimager.utils.Utils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PhotoTransitionActivity :
    MvpActivity<PhotoTransitionContracts.View, PhotoTransitionContracts.Router, PhotoTransitionPresenter>(),
    PhotoTransitionContracts.View {

    companion object {
        /**
         * Builds the intent from a list of Extra items and starts the activity; here the list
         * holds a single plain argument.
         */
        fun start(context: Context, frameSettings: FrameSettingsStorage) {
            val arguments = arrayOf<Extra>(
                Extra.PlainArgument(FRAME_SETTINGS_DATA, frameSettings)
            )
            // Reset first, because this flag is top-level state and only the SharedView branch
            // sets it back to true.
            isSharedElementTransition = false
            val intent = Intent(context, PhotoTransitionActivity::class.java)
            for (extra in arguments) {
                when (extra) {
                    is Extra.SharedView -> {
                        isSharedElementTransition = true
                        handleSharedTransitionElement(extra.view)
                    }
                    is Extra.PlainArgument -> {
                        // The key passed here is the one createPresenter later uses with
                        // getParcelableExtra.
                        handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
                    }
                    is Extra.IntentFlags -> {
                        intent.addFlags(extra.flags)
                    }
                }
            }
            if (isSharedElementTransition) {
                // Scene transition animations need an Activity, so any other Context throws
                // instead of starting.
                if (context !is Activity) {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
                val pairs = transitionElementsList.toTypedArray()
                context.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(context, *pairs).toBundle()
                )
            } else {
                context.startActivity(intent)
            }
        }
        /**
         * Intent key shared by start and createPresenter.
         */
        private const val FRAME_SETTINGS_DATA = "frame_settings_data"
    }

    override val layoutRes: Int
        get() = R.layout.activity_photo_transition

    private var arrayList : ArrayList<String>
    private var adapter:     PhotoTransitionAdapter? = null
    init {
        arrayList = ArrayList()
    }
    /**
     * Interval in milliseconds, set by showPhotoTransitionTimer or by convertToInteger; it stays 0
     * until one of them runs and is sent with every timer save.
     */
    var photoTransitionTiming: Int = 0
    var enableShuffle = true
    /**
     * Nonzero means the full-screen box is checked; a click stores 2 or 0, but a value from the
     * presenter is kept exactly as given.
     */
    var enableFullScreenValue: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolBar = findViewById<View>(R.id.photoTransition_toolbarmenu) as Toolbar
        Utils.initToolBar(this,toolBar,true)
        // Fills the picker labels and attaches the listeners; the indexes chosen in
        // showPhotoTransitionTimer point into the labels built here.
        setView()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow acts the same as the back button.
        onBackPressed()
        return true
    }

    /*
    Presenters Callbacks
     */
    override fun showPhotoShuffleEnabled(enable: Boolean) {
        // Setting isChecked from code does not fire the click listener, so showing the stored
        // value triggers no save.
        findViewById<CheckBox>(R.id.photoShuffleSwitch).isChecked = enable
        enableShuffle = enable
    }

    override fun showPhotoTransitionEnabled(showValue: Int) {
        findViewById<CheckBox>(R.id.photoTransitionSwitch).isChecked = showValue != 0
        enableFullScreenValue = showValue
    }

    /**
     * Maps a millisecond interval to a picker index, for example 300000 to 7 ("5 minutes"); any
     * other value shows index 0 but is still stored unchanged in photoTransitionTiming.
     */
    override fun showPhotoTransitionTimer(time: Int) {

        photoTransitionTiming = time
        val index: Int

        when (time) {
            2000 -> {
                index = 0
            }
            5000 -> {
                index = 1
            }

            10000 -> {
                index = 2
            }

            15000 -> {
                index = 3
            }

            30000 -> {
                index = 4
            }

            60000 -> {
                index = 5
            }

            120000 -> {
                index = 6
            }

            300000 -> {
                index = 7
            }

            600000 -> {
                index = 8
            }

            1800000 -> {
                index = 9
            }

            3600000 -> {
                index = 10
            }

            7200000 -> {
                index = 11
            }

            14400000 -> {
                index = 12
            }

            21600000 -> {
                index = 13
            }

            43200000 -> {
                index = 14
            }

            86400000 -> {
                index = 15
            }
            else -> {
                index = 0
            }

        }

        adapter?.performTimerSelection(index)

        // Select the picker position after a short delay
        GlobalScope.launch {
            // NumberPicker.setValue does not call OnValueChangeListener, so this selection does
            // not send a new save.
            delay(100)
            // GlobalScope.launch runs off the main thread by default, so the view change is posted
            // to the UI thread.
            runOnUiThread { findViewById<NumberPicker>(R.id.photoTransitionTimeList).value = index }
        }
    }

    /**
     * Scales the number before the first space by the unit word, for example "2 hours" gives
     * 2*1000*60*60 = 7200000. "minute" also matches "minutes". A label with none of the unit words
     * leaves the timing unchanged, and a non-numeric prefix makes toInt throw.
     */
    private fun convertToInteger(pickerValue: String) {
        val pickerNumber: String
        var timeValue = 0
        pickerNumber = pickerValue.substringBefore(" ")
        timeValue = pickerNumber.toInt()
        if (pickerValue.contains("seconds")) {
            photoTransitionTiming = timeValue.times(1000)
        } else if (pickerValue.contains("minute")) {
            photoTransitionTiming = timeValue.times(1000).times(60)
        } else if (pickerValue.contains("hour")) {
            photoTransitionTiming = timeValue.times(1000).times(60).times(60)
        } else if (pickerValue.contains("day")) {
            photoTransitionTiming = timeValue.times(1000).times(60).times(60).times(24)
        }

    }

    /**
     * The order of the labels must match the indexes in showPhotoTransitionTimer, because index 0
     * to 15 maps to 2 seconds through 1 day.
     */
    private fun loadListView() {
        val monthNames = arrayOf(
            "2 " + "seconds",
            "5 " + "seconds",
            "10 " + "seconds",
            "15 " + "seconds",
            "30 " + "seconds",
            "1 " + "minute",
            "2 " + "minutes",
            "5 " + "minutes",
            "10 " + "minutes",
            "30 " + "minutes",
            "1 " + "hour",
            "2 " + "hours",
            "4 " + "hours",
            "6 " + "hours",
            "12 " + "hours",
            "1 " + "day"
        )
        val numberPicker = findViewById<NumberPicker>(R.id.photoTransitionTimeList)
        //Specify the minimum value/number of NumberPicker
        numberPicker.minValue = 0
        //Specify the maximum value/number of NumberPicker
        numberPicker.maxValue = monthNames.size - 1
        // change string array values as displayed values
        numberPicker.displayedValues = monthNames
    }

    private fun setView() {
        loadListView()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
        val picker: NumberPicker = findViewById(R.id.photoTransitionTimeList)
        picker.isNestedScrollingEnabled = true
        // Click listener for the shuffle check box
        findViewById<CheckBox>(R.id.photoShuffleSwitch).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Reads the new state from the clicked box and saves it at once.
                enableShuffle = (v as CheckBox).isChecked
                presenter.savePhotoShuffleEnable(enableShuffle)
            }
        })


        // Click listener for the full screen check box
        findViewById<CheckBox>(R.id.photoTransitionSwitch).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // Checked stores 2 and unchecked stores 0; the current interval is saved along
                // with it, because both go through one call.
                val isChecked :CheckBox = findViewById<CheckBox>(R.id.photoTransitionSwitch)
                if(isChecked.isChecked()){
                    enableFullScreenValue = 2
                }else{
                    enableFullScreenValue = 0
                }

                presenter.savePhotoTransitionTimer(photoTransitionTiming,enableFullScreenValue)
            }
        })

        // scroll listener for getting the picker values
        val scrollListener = object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                // newVal indexes the labels set in loadListView; the !! throws if displayedValues
                // were never set.
                val pickerData: String = picker?.displayedValues!![newVal]
                convertToInteger(pickerData)
                // Sends the new interval together with the current full-screen value, so that
                // value is kept.
                presenter.savePhotoTransitionTimer(photoTransitionTiming,enableFullScreenValue)
            }
        }
        // scroll change listener
        picker.setOnValueChangedListener(scrollListener)

    }

    /**
     * Reads the settings put in by start; the !! below throws if the activity was launched without
     * that extra.
     */
    override fun createPresenter(): PhotoTransitionPresenter {
        //frame data
        val frameData = intent.getParcelableExtra<FrameSettingsStorage>(FRAME_SETTINGS_DATA)
        val router = PhotoTransitionRouter(this)
        val dataProvider = LoopMobileApp.repositoryManager.createFramesDataProvider()
        val interactor = PhotoTransitionInteractor(dataProvider, frameData!!, FrameSettingsApiRequestCreator())
        return PhotoTransitionPresenter(interactor, router, frameData)

    }

}
