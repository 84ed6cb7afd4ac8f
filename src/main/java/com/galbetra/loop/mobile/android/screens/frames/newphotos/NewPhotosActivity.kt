/*
 * Screen where the user picks how long new photos stay shown on a frame before auto-dismiss, from
 * one minute up to seven days or until dismissed. It is started with a FrameSettingsStorage extra.
 * onCreate reads that extra to preselect a picker entry, and createPresenter reads it again to
 * build the presenter and interactor. Times travel as milliseconds in an Int, with Int.MAX_VALUE
 * meaning "Until dismissed". Each picker change turns the chosen label into milliseconds and
 * passes it through the presenter to the interactor, which uploads it.
 */
package com.galbetra.loop.mobile.android.screens.frames.newphotos

import android.content.Context
import android.os.Bundle
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.startActivity
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsApiRequestCreator
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.frames.photoTransition.PhotoTransitionAdapter
import com.vlk.multimager.utils.Utils
import kotlinx.android.synthetic.main.activity_new_photos.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NewPhotosActivity: MvpActivity<NewPhotosContracts.View, NewPhotosContracts.Router, NewPhotosPresenter>(),
    NewPhotosContracts.View {
    companion object {
        /**
         * Key that start() writes under; setView reads the same text as a literal and
         * createPresenter reads this constant, so both must stay equal.
         */
        private const val FRAME_SETTINGS_DATA = "frame_settings_data"

        /**
         * Puts the settings into the intent extras; createPresenter requires that extra to be
         * present.
         */
        fun start(
            context: Context,
            frameSettings: FrameSettingsStorage
        ) {
            context.startActivity<NewPhotosActivity>(
                Extra.PlainArgument(
                    FRAME_SETTINGS_DATA,
                    frameSettings
                )
            )
        }
    }

    private var adapter: PhotoTransitionAdapter? = null

    var enable = false
    /**
     * Current auto-dismiss time in milliseconds, written by setView and convertToInteger and sent
     * on each save.
     */
    var photoTransitionTiming = 0
    override val layoutRes = R.layout.activity_new_photos
    private var arrayList = ArrayList<String>()
    /**
     * Millisecond units: minute is 60,000, hour is 3,600,000 and day is 86,400,000. Seven days is
     * 604,800,000, which is below Int.MAX_VALUE, so this Int arithmetic does not overflow for any
     * listed entry.
     */
    val minute = 60 * 1000
    val hour = 60 * minute
    val day = hour * 24
    /**
     * Parses the number before the first space and multiplies it by the unit word found in the
     * label, e.g. "12 hours" gives 12 * 3,600,000 = 43,200,000. A label with no known unit leaves
     * the timing unchanged, and a first word that is not a number throws NumberFormatException.
     */
    private fun convertToInteger(item: String) {
        // "Until dismissed" has no leading number, so it must be handled before toInt runs.
        if (item.equals("Until dismissed")) {
            photoTransitionTiming = Int.MAX_VALUE
            return
        }
        val num = item.substringBefore(" ").toInt()
        if (item.contains("seconds"))
            photoTransitionTiming = (num * 1000)
        else if (item.contains("minute"))
            photoTransitionTiming = (num * 1000 * 60)
        else if (item.contains("hour"))
            photoTransitionTiming = (num * 1000 * 60 * 60)
        else if (item.contains("day"))
            photoTransitionTiming = (num * 1000 * 60 * 60 * 24)
    }

    /**
     * The order of these labels must match the index table in showPhotoTransitionTimer, because
     * the picker index is used in both directions.
     */
    private fun loadListView() {
        val listItems = arrayOf(
                "1 minute",
                "5 minutes",
                "30 minutes",
                "1 hour",
                "2 hours",
                "4 hours",
                "6 hours",
                "12 hours",
                "1 day",
                "2 days",
                "3 days",
                "4 days",
                "5 days",
                "6 days",
                "7 days",
                "Until dismissed"
        )
        // The picker shows the labels by index, from 0 to 15.
        newPhotosTimeList.minValue = 0
        newPhotosTimeList.maxValue = listItems.size - 1
        newPhotosTimeList.displayedValues = listItems
        playNotification.setOnClickListener {
        }
    }

    private fun setView() {
        loadListView()
        iv_back.setOnClickListener { onBackPressed() }
        newPhotosTimeList.isNestedScrollingEnabled = true
        val frameSettings =
            intent.getParcelableExtra<FrameSettingsStorage>("frame_settings_data")
        // A missing settings object or flag is treated as enabled.
        val autoDismissEnabled =
            frameSettings?.newPhotoEnabled ?: true
        // When the setting is disabled it maps to Int.MAX_VALUE, so the picker lands on "Until
        // dismissed".
        photoTransitionTiming = if (autoDismissEnabled) {
            frameSettings?.newPhotoValue?.toInt() ?: 0
        } else {
            Int.MAX_VALUE
        }
        // If the setting is enabled but the value is zero or missing, the timing falls back to one
        // day (86,400,000), which is index 8.
        if (autoDismissEnabled  && photoTransitionTiming == 0){
            photoTransitionTiming = day*1
        }
        showPhotoTransitionTimer(photoTransitionTiming, false)
        // Saves on every change; enabled is false only for "Until dismissed".
        newPhotosTimeList.setOnValueChangedListener { picker, oldVal, newVal ->
            val item = picker.displayedValues[newVal]
            convertToInteger(item)
            presenter.saveNewPhoto(photoTransitionTiming,photoTransitionTiming != Int.MAX_VALUE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initToolBar(this, photoTransition_toolbarmenu, true)
        setView()
    }

    /**
     * Maps milliseconds to a picker index, e.g. 7,200,000 (2 hours) gives 4. Any value not in the
     * table, such as 90,000, selects index 0 ("1 minute").
     */
    override fun showPhotoTransitionTimer(timing: Int, animate: Boolean) {
        val index = when (timing) {
            minute * 1 -> 0
            minute * 5 -> 1
            minute * 30 -> 2
            hour * 1 -> 3
            hour * 2 -> 4
            hour * 4 -> 5
            hour * 6 -> 6
            hour * 12 -> 7
            day * 1 -> 8
            day * 2 -> 9
            day * 3 -> 10
            day * 4 -> 11
            day * 5 -> 12
            day * 6 -> 13
            day * 7 -> 14
            Int.MAX_VALUE -> 15
            else -> 0
        }

        adapter?.performTimerSelection(index, animate)
        // Select the picker value after a short delay
        CoroutineScope(Dispatchers.Main).launch {
            delay(100)
            newPhotosTimeList.value = index
        }
    }

    /**
     * Throws if the activity was launched without the extra; the same storage object goes to both
     * the interactor and the presenter.
     */
    override fun createPresenter(): NewPhotosPresenter {
        val frameSettings =
            intent.getParcelableExtra<FrameSettingsStorage>(FRAME_SETTINGS_DATA)!!

        return NewPhotosPresenter(
            interactor = NewPhotosInteractor(
                framesDataProvider = LoopMobileApp.repositoryManager.createFramesDataProvider(),
                framesSettings = frameSettings,
                apiRequestCreator = FrameSettingsApiRequestCreator()
            ),
            router = NewPhotosRouter(this),
            settings = frameSettings
        )
    }
}
