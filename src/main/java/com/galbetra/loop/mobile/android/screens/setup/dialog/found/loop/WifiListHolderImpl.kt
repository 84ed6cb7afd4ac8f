/*
 * Keeps a list of known networks and folds parsed change entries into it. updateList applies each
 * entry in order: new networks are added, updates replace signal strength and removals drop the
 * matching id. It then sorts by id and pushes the list to the registered observer. observeList
 * replaces any earlier observer and sends it the current list at once. The list handed over is
 * this holder's own mutable list, not a copy.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop

import android.util.Log
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.model.WifiNetworkEntity

class WifiListHolderImpl : WifiListHolder {

    /**
     * Ordered by id after every updateList call, and addNetwork never adds a second entry with an
     * id or ssid already held.
     */
    val networkEntities = mutableListOf<WifiNetworkEntity.Normal>()
    private var observer: WifiListObserver? = null

    override fun observeList(wifiListObserver: WifiListObserver) {
        this.observer = wifiListObserver
        notifyObserver()
    }

    override fun updateList(newList: List<WifiNetworkEntity>) {
        newList.forEach { entity ->
            when (entity) {
                is WifiNetworkEntity.Normal -> addNetwork(entity)
                is WifiNetworkEntity.Updated -> updateNetwork(entity)
                is WifiNetworkEntity.Removed -> removeNetwork(entity)
            }
        }
        if(networkEntities.size > 1) {
            // sortBy is stable, and sorting by id puts entries that updateNetwork appended at the
            // end back in their place.
            networkEntities.sortBy { networkEntity -> networkEntity.id }
        }
        notifyObserver()
    }

    private fun addNetwork(normal: WifiNetworkEntity.Normal) {
        // Example: with Normal(id=2, ssid=Home) held, an incoming Normal(id=5, ssid=Home) or
        // Normal(id=2, ssid=Office) is ignored, so the first entry seen wins and its fields are
        // not refreshed.
        val networkExist = networkEntities.any {
            it.ssid == normal.ssid || it.id == normal.id
        }
        if(!networkExist) {
            networkEntities.add(normal)
        }
    }

    private fun removeNetwork(removed: WifiNetworkEntity.Removed) {
        try {
            // An unknown id makes getNetworkById throw NoSuchElementException, which is logged
            // here, and the list stays unchanged.
            networkEntities.remove(getNetworkById(removed.id))
        } catch (e: Exception) {
            Log.d("exception", e.toString())
        }
    }

    private fun updateNetwork(updated: WifiNetworkEntity.Updated) {
        // An unknown id, such as that of a network dropped as a duplicate ssid, is skipped.
        val normal = networkEntities.firstOrNull { it.id == updated.id } ?: return
        // Only signal strength changes; ssid, security and connection flags stay as first
        // received.
        val updatedNetwork = normal.copy(signalStrength = updated.signalStrength)
        networkEntities.remove(normal)
        networkEntities.add(updatedNetwork)
    }

    private fun getNetworkById(id: Int) =
        try {
            networkEntities.first { it.id == id }
        }
        catch (e: Exception) {
            Log.d("exception", e.toString())
            networkEntities.first { it.id == id }
        }

    /**
     * Does nothing until observeList has been called.
     */
    private fun notifyObserver() = observer?.onWifiListChanged(networkEntities)
}
