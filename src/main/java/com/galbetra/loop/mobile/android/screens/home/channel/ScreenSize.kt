/*
 * Four screen size classes declared from smallest to largest, so ordinal values rise with size.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

enum class ScreenSize {
    SMALL, MEDIUM, LARGE, XLARGE
}
