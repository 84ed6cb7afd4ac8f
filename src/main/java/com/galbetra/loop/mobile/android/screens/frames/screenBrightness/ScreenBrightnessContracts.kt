/*
 * Defines the view, interactor, presenter and router roles of the screen-brightness screen, and
 * each role extends its base contract. User input enters through the Presenter methods and saving
 * goes through the Interactor. The View show methods display the levels and modes, and the Router
 * adds nothing of its own.
 */
package com.galbetra.loop.mobile.android.screens.frames.screenBrightness

import com.galbetra.loop.mobile.android.base.Contracts

interface ScreenBrightnessContracts {

    interface View : Contracts.View {

        fun showScreenBrightnessLevel(level: Double)

        fun showOnBrightnessLevelChanged(level: Int)

        fun showAutoDimmingModeEnabled(ambientLightEnable: Boolean)

        fun showScreenBrightnessProperty(brightnessMode: Int)

    }

    interface Interactor : Contracts.Interactor {

        fun saveBrightnessLevel(v: Int)

        fun saveAutoDimmingProperty(autoDimEnable: Boolean)

    }

    interface Presenter : Contracts.Presenter {

        fun onBrightnessLevelChanged(level: Int)

        fun setAutoDimmingProperty(enable: Boolean)

    }

    interface Router : Contracts.Router {

    }

}
