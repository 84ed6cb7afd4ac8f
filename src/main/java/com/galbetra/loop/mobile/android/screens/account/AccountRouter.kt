/*
 * Sends the user from the account screen to the splash screen on sign-out.
 */
package com.galbetra.loop.mobile.android.screens.account

import com.galbetra.loop.mobile.android.screens.splash.SplashActivity

class AccountRouter(val accountActivity: AccountActivity) : AccountContracts.Router {

    override fun signoutFromLoopMobile() {
        SplashActivity.start(accountActivity)
    }

}
