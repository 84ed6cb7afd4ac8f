/*
 * Shows the throwable's localized message as an error on the view, or "Error occurred" when that
 * message is null.
 */
package com.galbetra.loop.mobile.android.screens.signin

class ShowFacebookError(private val throwable: Throwable) : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.showError(throwable.localizedMessage ?: "Error occurred")
    }
}
