/*
 * Gson maps the JSON "status" field to this nullable string.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.models

import com.google.gson.annotations.SerializedName

data class TwilloApiResponse(
  @SerializedName("status")
  val status: String?
)
