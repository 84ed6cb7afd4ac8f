/*
 * Hides the sign-in view's progress indicator whenever this action is applied to a view.
 */
package com.galbetra.loop.mobile.android.screens.signin

object HideProgressOnBackendError : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.hideProgress()
    }
}
