/*
 * The router keeps its activity reference but defines no navigation.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration

class ChangeWifiThroughLoopRouter (private val activity: ChangeWifiThroughLoopActivity) : ChangeWifiThroughLoopContracts.Router
