/*
 * Shows the wrapped error's localized message on the view, or the generic text "Error occurred"
 * when that message is null.
 */
package com.galbetra.loop.mobile.android.screens.signin

class ShowEmailRegisteredQueryError(private val error: Throwable) : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.showError(error.localizedMessage ?: "Error occurred")
    }
}
