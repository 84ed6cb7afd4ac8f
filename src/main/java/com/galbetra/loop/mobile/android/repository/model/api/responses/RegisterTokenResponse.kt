/*
 * Gson reply holding a Token. The @Expose marks matter only when Gson is set to skip fields
 * without them.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegisterTokenResponse {

    @SerializedName("token")
    @Expose
    var token: Token? = null

}
