/*
 * Decides whether a raw LE scan record is a frame beacon by formatting bytes 9 through 24 as a
 * UUID string and comparing it with the expected string.
 */
package com.galbetra.loop.mobile.android.setup

import com.galbetra.loop.mobile.android.extensions.toHex
import com.galbetra.loop.mobile.android.setup.bluetooth.constant.BluetoothConstants
import java.util.regex.Pattern

object FrameBeaconDistinguisher {

    fun isLoopFrameBeacon(bytes: ByteArray): Boolean {
        // Bytes 9..24 hold the beacon UUID; format the hex as 8-4-4-4-12
        val uuid = Pattern.compile("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})")
            .matcher(bytes.copyOfRange(9, 25).toHex())
            .replaceAll("$1-$2-$3-$4-$5")
        // The comparison is an exact string match. Records shorter than 25 bytes make copyOfRange
        // throw.
        return BluetoothConstants.Beacon.UUID_STRING == uuid
    }
}
