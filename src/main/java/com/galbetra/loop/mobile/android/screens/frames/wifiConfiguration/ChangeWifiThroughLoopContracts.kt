/*
 * Declares the change-Wi-Fi screen's roles. The view can render either variant's instructions, and
 * the presenter takes the variant flag through showUI.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration

import com.galbetra.loop.mobile.android.base.Contracts

interface ChangeWifiThroughLoopContracts {
    interface View: Contracts.View{
        fun showLoop1()
        fun showLoop2()
    }
    interface Router: Contracts.Router
    interface Presenter: Contracts.Presenter{
        fun showUI(isLoop2: Boolean)
    }
}
