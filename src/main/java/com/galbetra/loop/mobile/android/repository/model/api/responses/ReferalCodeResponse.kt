/*
 * Gson reply whose result stays null when the JSON has no result key.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.google.gson.annotations.SerializedName

class ReferalCodeResponse(
    @SerializedName("result")
    val result: ReferalCodeResult? = null
)
