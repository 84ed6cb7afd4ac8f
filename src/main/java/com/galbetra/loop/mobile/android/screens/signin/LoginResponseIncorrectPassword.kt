/*
 * Shows the sign-in view an error asking the user to retry after an incorrect password.
 */
package com.galbetra.loop.mobile.android.screens.signin

object LoginResponseIncorrectPassword : (SignInContracts.View) -> Unit {
    override fun invoke(it: SignInContracts.View) =
            it.showError("Incorrect password, please try again")
}
