/*
 * Single-method callback taking a title, invoked with call syntax such as iCallback(text).
 */
package com.galbetra.loop.mobile.android.screens.channel.adapter

interface ICallback {
    operator fun invoke(title: String)
}
