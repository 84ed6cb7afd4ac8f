/*
 * Singleton function object that calls showProgress on the view it receives.
 */
package com.galbetra.loop.mobile.android.screens.signin

object ShowProgressOnGoogleSignIn : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.showProgress()
    }
}
