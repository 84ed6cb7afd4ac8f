/*
 * Shows the sign-in view an error saying the email address is not valid.
 */
package com.galbetra.loop.mobile.android.screens.signin

object CheckAndLoginInvalidEmail : (SignInContracts.View) -> Unit {
    override fun invoke(it: SignInContracts.View) =
            it.showError("Email address is not valid")
}
