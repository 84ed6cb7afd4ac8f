/*
 * Shows a list of time zones read from a bundled JSON asset, lets the user pick one and hands the
 * chosen value to the presenter to save. On creation, setView fills three parallel lists from the
 * asset and builds a RecyclerAdapter over the names. A tap on done maps the adapter's single
 * selected position into the value list and calls saveTimeZone. The presenter answers through
 * showTimezoneValue, which checks and scrolls to a value, or showSaveError, which re-enables the
 * done button.
 */
package com.galbetra.loop.mobile.android.screens.frames.timezone

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.SparseBooleanArray
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.utils.AppUtils

import java.io.IOException
import java.nio.charset.Charset

import kotlinx.android.synthetic.main.activity_time_zone.*

import org.json.JSONArray
import org.json.JSONException

/**
 * Binds the MvpActivity base to this screen's view, router and presenter types, and implements the
 * View contract the presenter calls back into.
 */
class TimeZoneActivity : MvpActivity<TimeZoneContracts.View, TimeZoneContracts.Router, TimeZonePresenter>(),
    TimeZoneContracts.View {

    override val layoutRes: Int
        get() = R.layout.activity_time_zone

    /**
     * Stays null until populateRecyclerView runs, which is why every use goes through a safe call.
     */
    private var adapter: RecyclerAdapter? = null

     /**
      * Passed on with every save request; createPresenter sets it from the intent extras.
      */
     private var isFromFrame:Boolean=false

    /**
     * These three lists are parallel: index i in each comes from the same JSON entry, so an
     * adapter position also indexes timezoneListValue.
     */
    var timezoneListName = java.util.ArrayList<String>()
    var timezoneListRegion = java.util.ArrayList<String>()
    var timezoneListValue = java.util.ArrayList<String>()
    /**
     * Copied from the frame settings in createPresenter and handed to the presenter's constructor.
     */
    private var serialId: String = ""
    private var frameName: String = ""

    private fun populateRecyclerView() {
        recyclerView_timezone.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerView_timezone.setLayoutManager(layoutManager)

        // The adapter shows names only; the positions it reports are later looked up in
        // timezoneListValue.
        adapter = RecyclerAdapter(this, timezoneListName)
        recyclerView_timezone.setAdapter(adapter)

    }

    private fun setView() {
        iv_back.setOnClickListener { onBackPressed() }

        // Loading comes first so the name list is already full when the adapter is built over it.
        loadJSONFromAsset()
        populateRecyclerView()

            tv_done_button.setOnClickListener {
                // Cleared before the save so repeated taps send one request; onResume or a failed
                // save sets it back.
                tv_done_button.isClickable=false
                // Keys of this array are adapter positions of the checked rows.
                val selectedItems: SparseBooleanArray? = adapter?.selectedIds
                 // Only exactly one selection leads to a save; a null adapter gives a null size,
                 // which is not 1, so nothing is sent.
                 if (selectedItems?.size() == 1) {
                    val position: Int = selectedItems.keyAt(0)

                        val timeZoneValue = timezoneListValue[position]
                           presenter.saveTimeZone(timeZoneValue,isFromFrame)
                }
            }

    }

     /**
      * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and parses it
      * as an array of objects with string fields name, region and value. All three getString calls
      * run before any add, so if an entry lacks a field the lists keep equal lengths. On an IO or
      * JSON error the stack trace is printed and the entries read before the failure stay in the
      * lists.
      */
     fun loadJSONFromAsset() {
        var json: String? = null
        var jsonArray: JSONArray? = null
        try {
            val `is` = assets.open("timezones.json")
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, Charset.forName("UTF-8"))
            jsonArray = JSONArray(json)

            for (i in 0 until jsonArray.length()) {
                val jo_inside = jsonArray.getJSONObject(i)
                val name = jo_inside.getString("name")
                val region = jo_inside.getString("region")
                val timeZoneValue = jo_inside.getString("value")

                timezoneListName.add(name)
                timezoneListRegion.add(region)
                timezoneListValue.add(timeZoneValue)

                Log.d("Details-->", "fetched")
            }

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * setView runs only after super.onCreate has returned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setView()
    }

    /**
     * Re-enables the done button whenever the screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        tv_done_button.isClickable=true
    }

    override fun showSaveError() {
        // A failed save enables the done button again, as onResume does.
        tv_done_button.isClickable=true
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
    }

    /**
     * Scans every entry, so with duplicate values the last match wins, and with no match the index
     * stays 0. A match at index 10 scrolls toward position 16. The scroll runs before the old
     * selection is cleared and the found row is checked.
     */
    override fun showTimezoneValue(timezoneValue:String) {
        var index :Int =0
        for (i in 0 until timezoneListValue.size){
            if (timezoneListValue[i] == timezoneValue){
                index=i
            }
        }
        recyclerView_timezone.smoothScrollToPosition(index+6)
        adapter?.removeSelection()
        adapter?.checkCheckBox(index,true)

    }

    /**
     * Reads the frame settings parcelable stored by start. The !! makes it throw if that extra or
     * the extras bundle is missing. Builds the interactor from the frames and channel data
     * providers.
     */
    override fun createPresenter(): TimeZonePresenter {
        val router = TimeZoneRouter(this)
        val frameSettingsStorage = intent.getParcelableExtra<FrameSettingsStorage>(
            FRAME_SETTINGS_DATA
        )!!
        // Any non-null value under this key counts, including false, so only the presence of the
        // key matters.
        isFromFrame=intent.extras!!.get(AppUtils.BUNDLE_KEY_FROM_WHERE) != null

        serialId = frameSettingsStorage.frame.serial

        frameName = frameSettingsStorage.frame.name
        return TimeZonePresenter(
            TimeZoneInteractor(
                LoopMobileApp.repositoryManager.createFramesDataProvider(), frameSettingsStorage
                , LoopMobileApp.repositoryManager.createChannelDataProvider()
            )
            , router, this, frameSettingsStorage, serialId, frameName,
        )
    }




    companion object {
        /**
         * The key start uses to store the frame settings and createPresenter uses to read them
         * back.
         */
        private const val FRAME_SETTINGS_DATA = "frame_settings_data"

        /**
         * Resets the shared isSharedElementTransition flag and then applies each extra. Both
         * elements of this array are plain arguments, so only the plain branch runs and the
         * activity is launched without scene-transition options.
         */
        fun start(context: Context, frameSettings: FrameSettingsStorage, plainArgument: Extra.PlainArgument) {
            val extras = arrayOf<Extra>(Extra.PlainArgument(FRAME_SETTINGS_DATA, frameSettings), plainArgument)
            isSharedElementTransition = false
            val intent = Intent(context, TimeZoneActivity::class.java)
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
                // A scene transition needs an Activity, so any other context gets
                // IllegalAccessException.
                if (context !is Activity) {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
                context.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray())
                        .toBundle()
                )
            } else {
                context.startActivity(intent)
            }
        }




    }
}
