/*
 * Applied to a sign-in view, this action just hides its progress indicator.
 */
package com.galbetra.loop.mobile.android.screens.signin

object HideProgressOnFacebookSignIn : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.hideProgress()
    }
}
