/*
 * Leaves the reset flow after sign-out by starting the splash screen from the reset activity.
 */
package com.galbetra.loop.mobile.android.screens.frames.reset

import com.galbetra.loop.mobile.android.screens.splash.SplashActivity

class ResetFrameRouter(private val activity: ResetFrameActivity) :
    ResetFrameContracts.Router {

    override fun signoutFromLoopMobile() {
        SplashActivity.start(activity)
    }

}
