/*
 * Shows the sign-in view's progress indicator when invoked with that view.
 */
package com.galbetra.loop.mobile.android.screens.signin

object ObserveChannelsShowProgress : (SignInContracts.View) -> Unit {
    override fun invoke(it: SignInContracts.View) = it.showProgress()
}
