/*
 * The pair of callbacks a caller implements to hear which choice the user made.
 */
package com.galbetra.loop.mobile.android.utils

/**
 * The two choices offered once a frame is found: set it up, or skip.
 */
interface ISetup {
    fun onSetupLoop(chooseNetwork: Boolean)

    fun onSkip()
}
