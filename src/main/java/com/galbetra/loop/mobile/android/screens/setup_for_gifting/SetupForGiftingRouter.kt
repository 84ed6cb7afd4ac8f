/*
 * Leaves the gifting screen by finishing its activity with RESULT_OK.
 */
package com.galbetra.loop.mobile.android.screens.setup_for_gifting

import android.app.Activity

class SetupForGiftingRouter(private val context: SetupForGiftingActivity): SetupForGiftingContracts.Router{

    override fun goToSetupCompleteScreen() {
        // Set before finish so the caller receives this result.
        context.setResult(Activity.RESULT_OK)
        context.finish()
    }


}
