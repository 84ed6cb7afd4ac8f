/*
 * Contract for keeping the current network list, applying parsed change entries to it and
 * reporting it to an observer.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop

import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.model.WifiNetworkEntity

interface WifiListHolder {
    fun observeList(wifiListObserver: WifiListObserver)
    fun updateList(newList: List<WifiNetworkEntity>)
}
