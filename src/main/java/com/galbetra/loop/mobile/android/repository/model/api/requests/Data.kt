/*
 * Wraps one optional token under the key token; RegisterTokenRequest nests it as data.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

class Data(
    @SerializedName("token")
    val token: String? = null
)
