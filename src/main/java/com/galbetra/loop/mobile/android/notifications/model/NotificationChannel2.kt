/*
 * Gson-mapped payload pairing an action with one id and a list of ids.
 */
package com.galbetra.loop.mobile.android.notifications.model

import com.google.gson.annotations.SerializedName

data class NotificationChannel2(
  @SerializedName("action") val action: String,
  @SerializedName("ids") val ids: List<Long>,
  @SerializedName("id") val id: Long
)
