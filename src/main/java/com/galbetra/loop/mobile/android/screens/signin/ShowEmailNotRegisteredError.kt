/*
 * Shows a fixed error text telling the user the entered email doesn't belong to any account.
 */
package com.galbetra.loop.mobile.android.screens.signin

object ShowEmailNotRegisteredError : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.showError("The email entered doesn’t belong to an account. Check your email and try again.")
    }
}
