/*
 * Calls showCorrectButton with the non-faded register-now background drawable and true as the
 * second argument.
 */
package com.galbetra.loop.mobile.android.screens.signin

import com.galbetra.loop.mobile.android.R

object ShowRegisterNowCorrectButton : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.showCorrectButton(R.drawable.bg_register_now, true)
    }
}
