/*
 * Chooses which device layout the view shows based on a loop-version flag. The choice is applied
 * through performUiAction, which passes the view as it to the block.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.wifiSetup.selectwifi

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.ChangeWifiThroughLoopContracts
import com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.ChangeWifiThroughLoopRouter

class ChangeWifiThorughLoopPresenter(router: ChangeWifiThroughLoopRouter) :
    MvpPresenter<ChangeWifiThroughLoopContracts.View, ChangeWifiThroughLoopContracts.Router>(router),
    ChangeWifiThroughLoopContracts.Presenter {
    override fun showUI(isLoop2: Boolean) {

        // A true flag shows the Loop 2 layout, and false shows Loop 1.
        performUiAction {
            if (isLoop2) {
                it.showLoop2()
            } else {
                it.showLoop1()
            }
        }
    }

}
