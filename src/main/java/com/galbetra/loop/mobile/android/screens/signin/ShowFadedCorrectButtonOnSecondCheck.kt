/*
 * Makes the same call as ShowFadedCorrectButton: the faded register-now background drawable with
 * false as the second argument.
 */
package com.galbetra.loop.mobile.android.screens.signin

import com.galbetra.loop.mobile.android.R

object ShowFadedCorrectButtonOnSecondCheck : (SignInContracts.View) -> Unit {
    override fun invoke(view: SignInContracts.View) {
        view.showCorrectButton(R.drawable.bg_register_now_faded, false)
    }
}
