package com.galbetra.loop.mobile.android.extensions

/**
 * 0..100 to 0.0..1.0.
 */
fun Int.percentToDouble(): Double = this / 100.0

/**
 * Two lowercase hex digits per byte, most significant byte first.
 */
fun ByteArray.toHex(): String = joinToString("") { String.format("%02x", it) }
