/*
 * Immutable data holder describing one Wi-Fi network entry for display in a network list.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose.model

data class NetworkUiModel(

        val id: Int,
        val ssid: String,
        val isConnected: Boolean,
        val isSecured: Boolean,
        val signalStrength: Int
)
