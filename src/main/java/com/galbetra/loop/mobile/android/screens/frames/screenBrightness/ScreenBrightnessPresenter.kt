/*
 * Drives the screen-brightness settings screen. On construction, it reads three values from the
 * shared FrameSettingsStorage: the auto-dimming flag, the brightness level and the brightness
 * mode. It pushes each one to the view through performUiAction. After that, a brightness change is
 * shown in the view first and then saved by the interactor, while an auto-dimming toggle is only
 * saved.
 */
package com.galbetra.loop.mobile.android.screens.frames.screenBrightness

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettings
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage

class ScreenBrightnessPresenter(
    private val interactor: ScreenBrightnessContracts.Interactor,
    router: ScreenBrightnessRouter,
    private val settings: FrameSettingsStorage,
    private val screenBrightness: FrameSettings.Brightness?,
) :
    MvpPresenter<ScreenBrightnessContracts.View, ScreenBrightnessContracts.Router>(router),
    ScreenBrightnessContracts.Presenter {

    /**
     * This runs at construction, so the view receives the stored values in a fixed order:
     * auto-dimming flag, then brightness level, then brightness mode.
     */
    init {
        setAutoDimmingModeEnabled()
        setScreenBrightnessLevel()
        setScreenBrightnessProperty()
    }

    private fun setAutoDimmingModeEnabled() {
        val autoDimmingMode = settings.ambientLightEnabled
        performUiAction {
            it.showAutoDimmingModeEnabled(autoDimmingMode)
        }
    }

    private fun setScreenBrightnessLevel() {
        val screenBrightnessLevel = settings.screenBrightnessValue
        performUiAction {
            it.showScreenBrightnessLevel(screenBrightnessLevel)
        }
    }

    private fun setScreenBrightnessProperty() {
        val screenBrightnessProperty = settings.screenBrightnessMode
        performUiAction {
            it.showScreenBrightnessProperty(screenBrightnessProperty)

        }
    }

    /**
     * The view is updated before the interactor is asked to save the new level.
     */
    override fun onBrightnessLevelChanged(brightnessLevel: Int) {
        performUiAction {
            it.showOnBrightnessLevelChanged(brightnessLevel)

        }
        interactor.saveBrightnessLevel(brightnessLevel)
    }

    /**
     * This only saves through the interactor and makes no view update.
     */
    override fun setAutoDimmingProperty(autoDimmingProperty: Boolean) {
        interactor.saveAutoDimmingProperty(autoDimmingProperty)
    }
}
