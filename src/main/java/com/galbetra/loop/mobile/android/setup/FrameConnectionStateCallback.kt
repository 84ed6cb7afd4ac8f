/*
 * Listener for frame discovery, connection and disconnection events during setup.
 */
package com.galbetra.loop.mobile.android.setup

interface FrameConnectionStateCallback {
    fun onFrameDiscovered()
    fun onFrameConnected()
    fun onFrameDisconnected()
}
