/*
 * Router that holds the activity and defines no navigation.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.remoteWifiSetup

class RemoteWifiSetupRouter(
    private val context: RemoteWifiSetupActivity
) : RemoteWifiSetupContracts.Router {

}
