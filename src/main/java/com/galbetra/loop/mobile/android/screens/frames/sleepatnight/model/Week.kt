/*
 * A start and end Int pair, held once as weekday and once as weekend in PowerSavings.
 */
package com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model

import com.google.gson.annotations.Expose

data class Week(
    @Expose
    var end: Int,
    @Expose
    var start: Int
)
