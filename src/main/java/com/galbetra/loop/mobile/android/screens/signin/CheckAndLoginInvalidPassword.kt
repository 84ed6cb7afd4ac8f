/*
 * Shows the sign-in view an error saying the password is not valid.
 */
package com.galbetra.loop.mobile.android.screens.signin

object CheckAndLoginInvalidPassword : (SignInContracts.View) -> Unit {
    override fun invoke(it: SignInContracts.View) =
            it.showError("Password is not valid")
}
