/*
 * Opens the search screen from the add-loop activity, choosing the form of the launch by whether
 * extras arrived.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import android.os.Bundle

import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.startActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class AddNewLoopRouter(private val activity: AddNewLoopActivity) : AddNewLoopContracts.Router {
    override fun navigateToSearchLoopAcivity(bundle: Bundle?) {
        logD(bundle)
        // Any non-null bundle, even an empty one, counts as coming from frame settings. Its
        // contents are not forwarded; only one argument is sent, whose key and value are both
        // AppUtils.fromFrameSettingActivity.
        if (bundle != null)
            activity.startActivity<SearchLoopActivity>(Extra.PlainArgument(AppUtils.fromFrameSettingActivity,
                AppUtils.fromFrameSettingActivity)
            )
        else
            activity.startActivity<SearchLoopActivity>()
    }
}
