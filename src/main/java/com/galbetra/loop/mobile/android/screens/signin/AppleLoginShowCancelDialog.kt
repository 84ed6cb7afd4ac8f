/*
 * Asks the sign-in view to show its sign-in cancel dialog.
 */
package com.galbetra.loop.mobile.android.screens.signin

object AppleLoginShowCancelDialog : (SignInContracts.View) -> Unit {
    override fun invoke(it: SignInContracts.View) = it.showSigInCancelDialog()
}
