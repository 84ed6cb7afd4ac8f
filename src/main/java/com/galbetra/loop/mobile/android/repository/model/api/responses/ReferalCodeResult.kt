/*
 * Carries the referal_id string, which stays null when that JSON key is missing.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.google.gson.annotations.SerializedName

class ReferalCodeResult(
    @SerializedName("referal_id")
    val referal_id: String? = null

)
