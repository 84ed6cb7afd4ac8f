/*
 * Groups the setup-data listener and the frame connection listener properties in one contract.
 */
package com.galbetra.loop.mobile.android.setup

interface IWifiChange {
    var setupDataCallback: SetupDataCallback?
    var connectionStateCallback: FrameConnectionStateCallback?
}
