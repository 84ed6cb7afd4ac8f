/*
 * Shows a frame's screen-brightness settings and passes the user's changes on to the presenter.
 * The frame settings arrive as a parcelable extra put there by start. setView reads that extra to
 * choose the hardware-variant images and to decide whether the dim controls appear.
 * createPresenter reads the same extra again to build the presenter, interactor and router. Slider
 * moves and auto-dim switch clicks go to the presenter, and the View-contract show methods update
 * the slider, the preview fade, the switch and the slider mode.
 */
package com.galbetra.loop.mobile.android.screens.frames.screenBrightness

import android.content.Context
import android.os.Bundle
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.startActivity
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettings
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsApiRequestCreator
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.vlk.multimager.utils.Utils
import kotlinx.android.synthetic.main.activity_screen_brightness.*

class ScreenBrightnessActivity : MvpActivity<ScreenBrightnessContracts.View, ScreenBrightnessContracts.Router, ScreenBrightnessPresenter>(), ScreenBrightnessContracts.View {

    companion object {
        private const val FRAME_SETTINGS_DATA = "frame_settings_data"
        /**
         * This is a val set to null, so createPresenter always passes null as the brightness
         * argument.
         */
        val screenBrightness: FrameSettings.Brightness? = null
        /**
         * The settings go in under FRAME_SETTINGS_DATA, and both setView and createPresenter read
         * that same key back.
         */
        fun start(context: Context, frameSettings: FrameSettingsStorage) {
            context.startActivity<ScreenBrightnessActivity>(
                    Extra.PlainArgument(FRAME_SETTINGS_DATA, frameSettings)
            )
        }
    }

    override val layoutRes = R.layout.activity_screen_brightness
    // Holds the switch state last sent to the presenter; showAutoDimmingModeEnabled does not
    // update it.
    var autoDim = false;
    // Set in setView and read by setImageAccordingtobrightness; it stays false until setView runs.
    private var isLoop2 = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utils.initToolBar(this, screenBrightness_toolbarmenu, true)

        setView()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setView() {

        val config: FrameSettingsStorage? = intent.getParcelableExtra(FRAME_SETTINGS_DATA)
        // Kotlin's nullable equals returns false when the config, frame or variant is null, so a
        // missing value is treated like a non-2.0 frame.
        isLoop2 = config?.frame?.hardwareVariant.equals("2.0")

        if (isLoop2) {
            img_screen_brightness.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_bright_loop2_min))
            rv_dim.remove()
            tv_dim.remove()
        } else {
            img_screen_brightness.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_bright_loop1_min))
            rv_dim.show()
            tv_dim.show()
        }

        iv_back.setOnClickListener {
            this@ScreenBrightnessActivity.onBackPressed()
        }

        screenBrightnessSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                // The fromUser flag is ignored, so progress set in code, as in
                // showScreenBrightnessLevel, also reaches the presenter whenever the value
                // changes.
                presenter.onBrightnessLevelChanged(progress)
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {}

            override fun onStopTrackingTouch(p0: SeekBar?) {}

        })

        autoDimSwitch.setOnClickListener {
            // isChecked is read after the click has already toggled the switch, so it is the new
            // state.
            autoDim = autoDimSwitch.isChecked
            presenter.setAutoDimmingProperty(autoDim)
        }
    }

    // Puts the variant's max image over its min image and fades the top one by impactFactor/100;
    // for example, 40 gives alpha 0.4, and the range 0–100 maps to 0–1.
    fun setImageAccordingtobrightness(impactFactor: Float) {
        if (isLoop2) {
            img_screen_brightness.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_bright_loop2_max))
            img_low_screen_brightness.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_bright_loop2_min))
        } else {
            img_screen_brightness.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_bright_loop1_max))
            img_low_screen_brightness.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_bright_loop1_min))

        }
        img_screen_brightness.alpha = impactFactor / 100
    }

    override fun showOnBrightnessLevelChanged(level: Int) {
        setImageAccordingtobrightness(level.toFloat())
    }

    override fun showScreenBrightnessLevel(level: Double) {
        // The level is a fraction, and the conversion truncates it: 0.75 becomes progress 75, and
        // 0.999 becomes 99.
        screenBrightnessSeekBar.progress = (level * 100).toInt()
        // Refreshes the preview directly with the same truncated percent that was given to the
        // slider.
        showOnBrightnessLevelChanged((level * 100).toInt())
    }

    override fun showScreenBrightnessProperty(brightnessMode: Int) {
        // Mode 1 hides the manual brightness slider and shows an info text instead
        if (brightnessMode == 1) {
            tv_seekbarInfo.text = getString(R.string.seek_bar_info)
            // Other mode values change nothing here, and nothing in this screen shows the slider
            // again.
            screenBrightnessSeekBar.hide()
        }
    }

    override fun showAutoDimmingModeEnabled(ambientLightEnable: Boolean) {
        // A false value leaves the switch as it is; it never unchecks it.
        if (ambientLightEnable) {
            autoDimSwitch.isChecked = true
        }
    }

    override fun createPresenter(): ScreenBrightnessPresenter {
        // The extra must be present, because the !! below throws if it is missing.
        val config: FrameSettingsStorage? = intent.getParcelableExtra(FRAME_SETTINGS_DATA)
        return ScreenBrightnessPresenter(
                ScreenBrightnessInteractor(
                        LoopMobileApp.repositoryManager.createFramesDataProvider(),
                        config!!,
                        FrameSettingsApiRequestCreator()
                ),
                ScreenBrightnessRouter(this),
                config,
                screenBrightness
        )
    }
}
