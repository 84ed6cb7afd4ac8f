package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.models

import com.google.gson.annotations.SerializedName

/**
 * The error body of a failed verify call; only its "message" field is mapped, and it is shown
 * to the user as is.
 */
data class TwilloApiErrorBody(
  @SerializedName("message")
  val message: String?
)
