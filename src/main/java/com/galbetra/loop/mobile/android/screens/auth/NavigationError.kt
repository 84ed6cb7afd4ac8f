/*
 * Sealed navigation errors; the only case is NoBrowserError.
 */
package com.galbetra.loop.mobile.android.screens.auth

sealed class NavigationError {
    class NoBrowserError : NavigationError()
}
