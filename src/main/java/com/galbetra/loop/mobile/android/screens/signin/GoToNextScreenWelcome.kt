/*
 * Tells the sign-in router to navigate to the welcome screen when invoked.
 */
package com.galbetra.loop.mobile.android.screens.signin

object GoToNextScreenWelcome : (SignInContracts.Router) -> Unit {
    override fun invoke(it: SignInContracts.Router) = it.navigateToWelcomeScreen()
}
