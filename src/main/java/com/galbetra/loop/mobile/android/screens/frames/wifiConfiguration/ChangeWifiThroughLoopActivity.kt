/*
 * Shows instructions for changing a device's Wi-Fi, with separate layouts for two hardware
 * variants. Callers launch it through the companion start, which stores a FrameSettingsStorage
 * under one extra key. In onCreate the activity reads that extra, sets isLoop2 when the frame's
 * hardwareVariant equals "2.0", and passes the flag to the presenter's showUI. showLoop1 and
 * showLoop2 each set the title, show their own layout and remove the other. If reading the
 * settings fails, the error is printed and showUI is never called.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.start
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.wifiSetup.selectwifi.ChangeWifiThorughLoopPresenter

class ChangeWifiThroughLoopActivity : MvpActivity<ChangeWifiThroughLoopContracts.View, ChangeWifiThroughLoopContracts.Router, ChangeWifiThorughLoopPresenter>(),
    ChangeWifiThroughLoopContracts.View{

    companion object {
        private const val FRAME_SETTINGS_DATA = "frame_settings_data"

        /**
         * The settings travel as an extra and are read back with getParcelableExtra, so
         * FrameSettingsStorage must be Parcelable.
         */
        fun start (context: Context, frameSettings: FrameSettingsStorage) {
            context.start<ChangeWifiThroughLoopActivity>(Extra.PlainArgument(FRAME_SETTINGS_DATA, frameSettings))
        }
    }

    private var frameSettings: FrameSettingsStorage? = null
    override val layoutRes: Int = R.layout.activity_change_wifi_through_loop
    /**
     * Stays false unless setupView finds the variant "2.0".
     */
    private var isLoop2: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    fun setupView() {
        frameSettings = intent.getParcelableExtra<FrameSettingsStorage>(FRAME_SETTINGS_DATA)
        // A missing extra makes the !! throw, and the catch then skips showUI. Example: variant
        // "2.0" gives true, while "2.1" gives false.
        try {
            isLoop2 = frameSettings!!.frame.hardwareVariant.equals("2.0")
            presenter.showUI(isLoop2)
        } catch (e:Exception){ e.printStackTrace() }

        // Set outside the try, so back still works when loading the settings fails.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }

    override fun showLoop1() {
        findViewById<CustomTextView>(R.id.tv_title_loopDetail).text = getString(R.string.change_loop_wifi1)
        findViewById<LinearLayout>(R.id.layout_change_wifi_loop1).show()
        findViewById<View>(R.id.layout_change_wifi_loop2).remove()
    }

    override fun showLoop2() {
        findViewById<CustomTextView>(R.id.tv_title_loopDetail).text = getString(R.string.change_loop_wifi2)
        // Bolds characters 72 up to but not including 99 of the resource text. The offsets are
        // fixed, so rewording the string shifts the bold part, and a string shorter than 99
        // characters makes setSpan throw.
        makePartialBold(findViewById<View>(R.id.layout_change_wifi_loop2).findViewById<CustomTextView>(R.id.tv_factory_reset1_loop2),72,99,getString(R.string.txt_factory_reset1a_loop2))
        // Bolds the first 22 characters of the second reset paragraph.
        makePartialBold(findViewById<View>(R.id.layout_change_wifi_loop2).findViewById<CustomTextView>(R.id.tv_factory_reset2_loop2),0,22,getString(R.string.txt_factory_reset1b_loop2))
        findViewById<View>(R.id.layout_change_wifi_loop2).show()
        findViewById<LinearLayout>(R.id.layout_change_wifi_loop1).remove()
    }

    /**
     * Replaces the view's text with a styled copy of text, bold over [start, end). It throws if
     * end is past the text's length or start is greater than end.
     */
    private fun makePartialBold(view: TextView, start: Int, end: Int, text: String){
        val requiredText = text
        val str = SpannableStringBuilder(requiredText)
        str.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.text = str
    }
    /**
     * The router receives this activity, so the presenter is tied to this screen instance.
     */
    override fun createPresenter(): ChangeWifiThorughLoopPresenter  = ChangeWifiThorughLoopPresenter(
        ChangeWifiThroughLoopRouter(
            this
        )
    )
}
