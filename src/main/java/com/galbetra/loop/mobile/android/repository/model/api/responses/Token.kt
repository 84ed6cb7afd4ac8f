/*
 * Mutable Gson model of a token. Every field is a nullable string, so any key missing from the
 * JSON stays null.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Token {

    /**
     * Timestamps are kept as raw strings, and nothing here parses them.
     */
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    @SerializedName("refresh_token")
    @Expose
    var refreshToken: String? = null
    @SerializedName("source")
    @Expose
    var source: String? = null
    @SerializedName("value")
    @Expose
    var value: String? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

}
