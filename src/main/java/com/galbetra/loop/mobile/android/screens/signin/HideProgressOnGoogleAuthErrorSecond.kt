/*
 * Stateless function object that hides the progress indicator on the view it is given.
 */
package com.galbetra.loop.mobile.android.screens.signin

object HideProgressOnGoogleAuthErrorSecond : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.hideProgress()
    }
}
