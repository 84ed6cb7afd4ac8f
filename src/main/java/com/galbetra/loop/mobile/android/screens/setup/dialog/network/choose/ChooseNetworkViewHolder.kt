/*
 * Binds one network row: it shows the decoded SSID, the security and signal icons and the
 * connected state, and opens the password screen on click.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.customViews.NetworkItemView
import com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose.model.NetworkUiModel
import com.galbetra.loop.mobile.android.utils.AppUtil
import java.net.URLDecoder

class ChooseNetworkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * URL-decodes SSIDs, so "My%20Net" becomes "My Net" and '+' becomes a space; if decoding
     * throws, the raw string is shown.
     */
    private fun decodeString(s: String): String {
        return try {
            URLDecoder.decode(s, "UTF-8")
        } catch (e: java.lang.Exception) {
            s
        }
    }

    fun bind(network: NetworkUiModel, forChangePass: Boolean) {
        val networkView = itemView as NetworkItemView
        networkView.setName(decodeString(network.ssid))
        networkView.showIsSecuredIcon(network.isSecured)
        networkView.showSignalStrengthIcon(network.signalStrength)
        // Compares the phone's current SSID with the raw, undecoded SSID after trimming both and
        // ignoring case. A match sets the connected icon.
        if (AppUtil.getCurrentSsid(networkView.context) != null) {
            val ssid = AppUtil.getCurrentSsid(networkView.context)
            if (ssid.trim().toString()
                    .equals(network.ssid.toString().trim().toString(), ignoreCase = true)
            ) {
                networkView.showIsConnectedIcon(true)
            }
        }
        // This call runs after the SSID check, so network.isConnected decides the final icon
        // state.
        networkView.showIsConnectedIcon(network.isConnected)
        // The click hands the network and the change-password flag from the adapter to the row
        // view, which opens the password screen.
        itemView.setOnClickListener {
            networkView.launchPassowrdActivity(network, forChangePass)
        }
    }


}
