/*
 * Singleton action whose only effect is calling hideProgress on the given view.
 */
package com.galbetra.loop.mobile.android.screens.signin

object HideProgressOnGoogleAuthError : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.hideProgress()
    }
}
