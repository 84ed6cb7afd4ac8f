/*
 * Sealed base, so when-expressions over channel entries need no else branch; every subtype exposes
 * an id.
 */
package com.galbetra.loop.mobile.android.screens.home.feed

sealed class ChannelUiModel {
    abstract val id: Long
}
