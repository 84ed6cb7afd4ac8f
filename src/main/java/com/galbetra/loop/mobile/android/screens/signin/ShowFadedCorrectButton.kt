/*
 * Calls showCorrectButton on the view with the faded register-now background drawable and false as
 * the second argument.
 */
package com.galbetra.loop.mobile.android.screens.signin

import com.galbetra.loop.mobile.android.R

object ShowFadedCorrectButton : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.showCorrectButton(R.drawable.bg_register_now_faded, false)
    }
}
