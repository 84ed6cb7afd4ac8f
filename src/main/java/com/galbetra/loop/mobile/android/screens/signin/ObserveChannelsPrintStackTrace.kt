/*
 * Passes a caught throwable to the printStackTrace helper from the extensions package.
 */
package com.galbetra.loop.mobile.android.screens.signin

import com.galbetra.loop.mobile.android.extensions.printStackTrace

object ObserveChannelsPrintStackTrace : (Throwable) -> Unit {
    override fun invoke(e: Throwable) = printStackTrace(e)
}
