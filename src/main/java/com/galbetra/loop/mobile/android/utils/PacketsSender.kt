/*
 * Cuts a string's UTF-8 bytes into chunks of at most PACKET_SIZE bytes and holds them in one
 * first-in, first-out queue. A caller drains that queue one chunk per send with pollFirst until
 * isEmpty holds.
 */
package com.galbetra.loop.mobile.android.utils

import java.util.LinkedList

/**
 * Splits a message into packets small enough for one BLE notification, to be sent one at a time.
 */
class PacketsSender {

    private val packets = LinkedList<ByteArray>()

    /**
     * Queues the UTF-8 bytes of data in chunks of PACKET_SIZE bytes, after any packets still queued.
     */
    fun splitToPackets(data: String) {
        val bytes = data.toByteArray(Charsets.UTF_8)
        var start = 0
        while (start < bytes.size) {
            val end = minOf(start + PACKET_SIZE, bytes.size)
            // Example: 45 bytes give chunks 0–20, 20–40 and 40–45. A character's bytes may fall in
            // two chunks, so the chunks decode only once they are joined in order.
            packets.add(bytes.copyOfRange(start, end))
            start = end
        }
    }

    /**
     * The next packet to send; an empty array once every packet has gone.
     */
    fun pollFirst(): ByteArray = packets.pollFirst() ?: ByteArray(0)

    fun isEmpty(): Boolean = packets.isEmpty()

    fun size(): Int = packets.size

    companion object {
        /**
         * The payload of one notification at the default ATT MTU of 23 bytes.
         */
        const val PACKET_SIZE = 20
    }
}
