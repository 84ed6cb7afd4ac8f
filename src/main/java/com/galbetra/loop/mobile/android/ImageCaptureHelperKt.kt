/*
 * Reports whether some activity on the device can handle this intent.
 */
package com.galbetra.loop.mobile.android

import android.app.Activity
import android.content.Intent

internal fun Intent.canBeResolved(activity: Activity) =
    resolveActivity(activity.packageManager) != null
