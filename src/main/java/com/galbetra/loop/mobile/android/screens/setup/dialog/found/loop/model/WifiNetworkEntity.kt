/*
 * Models one parsed network entry: a full description of a new network, a signal-strength change
 * for a known id, or removal of an id. All three share id, which the holder uses to match entries.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.model

sealed class WifiNetworkEntity {
    abstract val id: Int
    data class Normal(
        override val id: Int,
        val ssid: String,
        val isSecured: Boolean,
        val signalStrength: Int,
        val isConnected: Boolean
    ) : WifiNetworkEntity()

    data class Updated(
        override val id: Int,
        val signalStrength: Int
    ) : WifiNetworkEntity()

    data class Removed(
        override val id: Int
    ) : WifiNetworkEntity()
}
