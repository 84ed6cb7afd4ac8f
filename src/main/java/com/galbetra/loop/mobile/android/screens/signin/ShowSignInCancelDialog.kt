/*
 * Stateless action that asks the given view to show its sign-in cancel dialog.
 */
package com.galbetra.loop.mobile.android.screens.signin

object ShowSignInCancelDialog : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.showSigInCancelDialog()
    }
}
