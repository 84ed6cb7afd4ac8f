/*
 * Keeps the message given at construction and shows it in a dialog on whatever view this is
 * invoked with.
 */
package com.galbetra.loop.mobile.android.screens.signin

class ShowBackendErrorDialog(private val message: String) : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.showDialogMessage(message)
    }
}
