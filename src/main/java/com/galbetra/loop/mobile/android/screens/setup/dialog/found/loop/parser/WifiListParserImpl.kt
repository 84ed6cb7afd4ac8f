/*
 * Turns a raw network-list string into change entries. parse strips the framing markers and outer
 * separators, then splits the rest on ';'. It passes the pieces through checkValidData to drop
 * malformed ones. It then splits each remaining piece on ':' and builds a Normal, Updated or
 * Removed entry from the leading state letter. Output order follows input order, and
 * WifiListHolderImpl applies the entries in that order.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.parser

import android.text.TextUtils
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.model.WifiNetworkEntity
import com.galbetra.loop.mobile.android.setup.bluetooth.constant.BluetoothConstants

class WifiListParserImpl : WifiListParser {

    /**
     * Calls on one instance run one at a time.
     */
    @Synchronized
    override fun parse(wifiString: String): List<WifiNetworkEntity> {
        logD(wifiString, "Complete WIFI DATA PARSE")
        // removeSurrounding strips a prefix and suffix only when both are present. The ';;'
        // replace collapses doubled separators in pairs, so 'a;;;b' becomes 'a;;b'. checkValidData
        // then skips the empty piece that split leaves behind.
        val networksList = wifiString
            .removeSurrounding(BluetoothConstants.Wifi.START, BluetoothConstants.Wifi.END)
            .removeSurrounding(";")
            .replace(";;", ";")
            .split(';')
        logD(networksList.toString(), "WIFI DATA PARSE")
        return checkValidData(networksList).map { data ->
            val networkDataList = data.split(":")
            logD(networkDataList, "Network data list")
            // Field 0 must equal the letter exactly. Anything else throws a Throwable carrying the
            // entry text, which ends the whole parse with no partial result.
            when (networkDataList[STATE_INDEX]) {
                "N" -> createNormalWifiNetworkEntity(networkDataList)
                "U" -> createUpdatedWifiNetworkEntity(networkDataList)
                "R" -> createdRemovedWifiNetworkEntity(networkDataList)
                else -> {
                    throw Throwable(data)
                }
            }
        }
    }

    /**
     * Example: 'N:3:Home:1:-60:1' gives Normal(id=3, ssid='Home', isSecured=true,
     * signalStrength=-60, isConnected=true). The security and connection flags are true only for
     * the exact text '1'.
     */
    private fun createNormalWifiNetworkEntity(list: List<String>): WifiNetworkEntity.Normal {
        try {
            val networkId = list[1].toInt()
            val ssid = list[2]
            val isSecured = list[3] == "1"
            val signalStrength =
                if (list.size > 3) list[4].toInt() else 0
            val isConnected =
                if (list.size > 3) list[5] == "1" else false
            return WifiNetworkEntity.Normal(
                id = networkId,
                ssid = ssid,
                isSecured = isSecured,
                signalStrength = signalStrength,
                isConnected = isConnected
            )
        } catch (e: Exception) {
            val networkId = list[1].toInt()
            val ssid = list[2]
            val isSecured = list[3] == "1"
            val signalStrength =
                if (list.size > 3) list[4].toInt() else 0
            val isConnected =
                if (list.size > 3) list[5] == "1" else false
            return WifiNetworkEntity.Normal(
                id = networkId,
                ssid = ssid,
                isSecured = isSecured,
                signalStrength = signalStrength,
                isConnected = isConnected
            )
        }

    }

    /**
     * Example: 'U:3:-55' gives Updated(id=3, signalStrength=-55). A non-numeric id or strength
     * throws NumberFormatException out of parse.
     */
    private fun createUpdatedWifiNetworkEntity(list: List<String>): WifiNetworkEntity.Updated {
        val networkId = list[1].toInt()
        val signalStrength = list[2].toInt()
        return WifiNetworkEntity.Updated(id = networkId, signalStrength = signalStrength)
    }

    /**
     * Example: 'R:3' gives Removed(id=3), and a non-numeric id throws NumberFormatException out of
     * parse.
     */
    private fun createdRemovedWifiNetworkEntity(list: List<String>): WifiNetworkEntity.Removed {
        val networkId = list[1].toInt()
        return WifiNetworkEntity.Removed(id = networkId)
    }

    private fun getValidValueForSecured(list: List<String>): Boolean {
        try {
            if(list.size > 3 && list[3] == "1") return true
        } catch (e: NumberFormatException) {}
        return false
    }

    private fun getValidValueForSignalStrength(list: List<String>): String {
        if (list.size > 4) return list[4]
        return "0"
    }


    /**
     * Keeps only entries whose first field starts with N, U or R and whose ':'-separated field
     * count is 6, 3 or 2 respectively. Empty entries and any entry containing a brace are dropped.
     * An ssid that itself contains ':' yields more than 6 fields, so that network is discarded
     * without notice. Kept entries stay in input order.
     */
    fun checkValidData(wifiCodedList: List<String>): ArrayList<String> {
        val listToReturn = arrayListOf<String>()
        for (data in wifiCodedList) {
            if (TextUtils.isEmpty(data) || data.contains("{") || data.contains("}")) continue
            val dataSplit = data.split(":")
            when {
                dataSplit[0].startsWith("N") && dataSplit.size == 6 -> listToReturn.add(data)
                dataSplit[0].startsWith("U") && dataSplit.size == 3 -> listToReturn.add(data)
                dataSplit[0].startsWith("R") && dataSplit.size == 2 -> listToReturn.add(data)
            }
        }
        return listToReturn
    }


    companion object {
        /**
         * The state letter is the first ':'-separated field of each entry.
         */
        private const val STATE_INDEX = 0
    }
}
