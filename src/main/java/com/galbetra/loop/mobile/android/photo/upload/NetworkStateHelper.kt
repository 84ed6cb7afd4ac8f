/*
 * Runs a caller's callback whenever a connectivity broadcast arrives that does not report a loss
 * of connectivity. One shared receiver is registered and unregistered through the companion
 * object.
 */
package com.galbetra.loop.mobile.android.photo.upload

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

class NetworkStateHelper : BroadcastReceiver() {

    private lateinit var onNetworkStateChange: () -> Unit

    companion object {
        private val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        private val receiver: NetworkStateHelper by lazy { NetworkStateHelper() }

        fun registerOnStateChanged(context: Context, onStateChanged: () -> Unit) {
            // The single shared receiver keeps only the latest callback, so registering again
            // replaces the earlier one.
            receiver.onNetworkStateChange = onStateChanged
            context.registerReceiver(receiver, intentFilter)
        }

        fun unregisterOnStateChanged(context: Context) {
            context.unregisterReceiver(receiver)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without this extra defaults to false, so it also fires the callback.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            onNetworkStateChange()
        }
    }
}
