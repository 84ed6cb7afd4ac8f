/*
 * Shows the stored error's localized message on the sign-in view, or "Error occurred" when that
 * message is null.
 */
package com.galbetra.loop.mobile.android.screens.signin

class ApplyErrorShowMessage(private val error: Throwable) : (SignInContracts.View) -> Unit {
    override fun invoke(it: SignInContracts.View) = it.showError(error.localizedMessage ?: "Error occurred")
}
