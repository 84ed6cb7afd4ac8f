/*
 * Stateless action that calls hideProgress on whichever sign-in view it receives.
 */
package com.galbetra.loop.mobile.android.screens.signin

object HideProgressOnEmailFormSubmitted : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.hideProgress()
    }
}
