/*
 * Picks the router target from the auth result: a HOME next screen opens home, and every other
 * value opens personalization for the result's user.
 */
package com.galbetra.loop.mobile.android.screens.signin

import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.galbetra.loop.mobile.android.screens.auth.NextScreen

class GoToNextScreenRoute(private val authResult: AuthResult) : (SignInContracts.Router) -> Unit {
    override fun invoke(it: SignInContracts.Router) {
        when (authResult.nextScreen) {
            NextScreen.HOME -> it.navigateToHomeScreen()
            else -> it.navigateToPersonalizationScreen(authResult.user!!)
        }
    }
}
