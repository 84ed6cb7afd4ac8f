/*
 * Contract for turning one raw network-list string into ordered change entries.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.parser

import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.model.WifiNetworkEntity

interface WifiListParser {
    fun parse(wifiString: String): List<WifiNetworkEntity>
}
