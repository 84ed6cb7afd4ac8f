/*
 * Holds the fixed identifiers both sides of the setup must agree on: one UUID set for the service
 * the frame hosts, one for the service the phone hosts, the markers of a Wi-Fi list message, and
 * the UUID a frame's beacon carries.
 */
package com.galbetra.loop.mobile.android.setup.bluetooth.constant

import java.util.UUID

/**
 * The identifiers of the Bluetooth setup between the phone and the frame. No values came with the
 * source, so each service and characteristic has its own UUID chosen here; the frame's firmware
 * must use the same ones.
 */
object BluetoothConstants {

    /**
     * The GATT service the frame hosts; the phone connects to it as a client.
     */
    object Server {
        /**
         * Every UUID in this set shares the tail of SERVICE_UUID and differs only in the last four
         * hex digits of its first group: 0000 for the service and 0001 to 0006 for the
         * characteristics.
         */
        val SERVICE_UUID: UUID = UUID.fromString("3f1d0000-8c2b-4b5e-9a61-1c0e5a7d2b40")
        val CHARACTERISTIC_READ_WIFI_LIST_UUID: UUID = UUID.fromString("3f1d0001-8c2b-4b5e-9a61-1c0e5a7d2b40")
        val CHARACTERISTIC_READ_WIFI_CONNECTION_CALLBACK_UUID: UUID = UUID.fromString("3f1d0002-8c2b-4b5e-9a61-1c0e5a7d2b40")
        val CHARACTERISTIC_READ_AUTH_RESULT_UUID: UUID = UUID.fromString("3f1d0003-8c2b-4b5e-9a61-1c0e5a7d2b40")
        val CHARACTERISTIC_WRITE_AUTH_CODE_UUID: UUID = UUID.fromString("3f1d0004-8c2b-4b5e-9a61-1c0e5a7d2b40")
        val CHARACTERISTIC_WRITE_WIFI_CONNECTION_CALLBACK_UUID: UUID = UUID.fromString("3f1d0005-8c2b-4b5e-9a61-1c0e5a7d2b40")
        val CHARACTERISTIC_WRITE_WIFI_CREDENTIALS_UUID: UUID = UUID.fromString("3f1d0006-8c2b-4b5e-9a61-1c0e5a7d2b40")
    }

    /**
     * The GATT service the phone hosts while it changes a frame's Wi-Fi; the frame connects to it.
     */
    object Client {
        /**
         * This set has the same layout as the Server set: 0000 marks the service and 0001 to 000c
         * its characteristics, counted in hex, so 000a to 000c follow 0009.
         */
        val SERVICE_UUID: UUID = UUID.fromString("7a9c0000-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val READ_USER_CODE_UUID: UUID = UUID.fromString("7a9c0001-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val READ_READY_FOR_WIFI_LIST_UUID: UUID = UUID.fromString("7a9c0002-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val READ_WIFI_CREDENTIALS_UUID: UUID = UUID.fromString("7a9c0003-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val READ_REMOTE_WIFI_CREDENTIALS_UUID: UUID = UUID.fromString("7a9c0004-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val READ_CONNECTION_STATE_UUID: UUID = UUID.fromString("7a9c0005-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val WRITE_PUBLIC_KEY_UUID: UUID = UUID.fromString("7a9c0006-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val WRITE_READY_FOR_USER_CODE_UUID: UUID = UUID.fromString("7a9c0007-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val WRITE_USER_CODE_VALIDATION_UUID: UUID = UUID.fromString("7a9c0008-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val WRITE_READY_FOR_REMOTE_WIFI_CREDENTIALS_UUID: UUID = UUID.fromString("7a9c0009-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val WRITE_WIFI_LIST_UUID: UUID = UUID.fromString("7a9c000a-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val WRITE_WIFI_STATUS_UUID: UUID = UUID.fromString("7a9c000b-5d3e-4f21-b8a4-2e6b1d0c9f53")
        val READY_FOR__WIFI_CREDENTIALS_STRING_UUID: UUID = UUID.fromString("7a9c000c-5d3e-4f21-b8a4-2e6b1d0c9f53")

        /**
         * The standard Client Characteristic Configuration descriptor, written to turn
         * notifications on.
         */
        const val ENABLE_NOTIFICATION_CHARACTERISTIC = "00002902-0000-1000-8000-00805f9b34fb"
    }

    /**
     * The markers around a Wi-Fi list message, e.g. "{;N:1:home:1:50:0;;R:2;}".
     */
    object Wifi {
        /**
         * Each marker is a single character, so a test for it needs only the first or the last
         * character of the text.
         */
        const val START = "{"
        const val END = "}"
    }

    /**
     * The proximity UUID in a frame's iBeacon advertisement, formatted 8-4-4-4-12 from the hex of
     * record bytes 9 to 24. It has digits only, so it matches whatever letter case the hex is
     * formatted in.
     */
    object Beacon {
        /**
         * Compared as text, so the hyphens must stay at positions 8, 13, 18 and 23, the 8-4-4-4-12
         * layout of 32 hex digits.
         */
        const val UUID_STRING = "40300200-5312-4736-9102-480013172025"
    }
}
