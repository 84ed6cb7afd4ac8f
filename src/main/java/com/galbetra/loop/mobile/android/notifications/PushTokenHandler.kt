/*
 * Keeps this device's Firebase push token registered with the notifications API, with a persisted
 * flag recording that an upload is still pending. updateTokenIfNeeded decides on subscription
 * whether to send, and a forced call sets the flag first. sendTokenToApi clears the flag only
 * after a successful response, so a failed upload or missing token leaves it set for a later call
 * to retry.
 */
package com.galbetra.loop.mobile.android.notifications

import android.content.Context
import android.provider.Settings
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.model.api.requests.NotificationsTokenSubscribeRequest
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Single

private const val TOKEN_TYPE = "gcm"

class PushTokenHandler(
  private val context: Context,
  private val notificationsApiService: NotificationsApiService
) {

  /**
   * Persisted boolean preference; false until a forced update sets it.
   */
  var needToUpdateToken by booleanPref("need_to_update_notifications_token", false)

  @Suppress("HardwareIds")
  private fun getDeviceId() = Settings.Secure.getString(
      context.contentResolver,
      Settings.Secure.ANDROID_ID
  )

  private fun sendTokenToApi(): Single<Unit> {
    val instance = FirebaseInstanceId.getInstance()
    val newToken = instance.getToken()
    // With no token yet, the result is Unit and no request is made, so the flag stays as it was.
    return if (newToken != null) {
      val deviceId = getDeviceId()
      val tokenRequest = NotificationsTokenSubscribeRequest(deviceId, newToken)
      notificationsApiService.subscribeForNotifications(tokenRequest)
          .doOnSuccess { response ->
            if (response.isSuccessful) {
              updatePrefsFlag(false)
            }
          }
          .map { Unit }
    } else {
      Single.just(Unit)
    }
  }

  private fun updatePrefsFlag(needUpdate: Boolean) {
    needToUpdateToken = needUpdate
  }

  fun removeTokenFromApi(): Single<Unit> {
    return notificationsApiService.unsubscribeForNotifications(
            getDeviceId(), TOKEN_TYPE)
        .map {}
  }

  fun updateTokenIfNeeded(forceUpdate: Boolean): Single<Unit> {
    // Deferred so the flag is read and the token fetched at subscription time, not when this
    // method is called.
    return Single.defer {
      when {
        forceUpdate -> {
          // Set before sending so that a failed upload remains pending.
          updatePrefsFlag(true)
          this.sendTokenToApi()
        }
        needToUpdateToken -> this.sendTokenToApi()
        else -> Single.just(Unit) // do nothing.
      }
    }
  }
}
