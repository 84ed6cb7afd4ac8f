/*
 * Runs when Firebase reports a new instance token: it builds a notifications API service and a
 * PushTokenHandler, then forces a token upload and prints any error. The subscription is kept so
 * that onDestroy disposes it, which cancels an unfinished upload.
 */
package com.galbetra.loop.mobile.android.notifications

import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.google.firebase.iid.FirebaseInstanceIdService
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.CustomServiceCreator

class PushTokenRefreshingService : FirebaseInstanceIdService() {

  private var disposable: Disposable? = null

  override fun onDestroy() {
    disposable?.dispose()
    super.onDestroy()
  }

  override fun onTokenRefresh() {
    val retrofit = RetrofitApiInteractor().retrofit
    val apiService = CustomServiceCreator().create(retrofit, NotificationsApiService::class.java)
    val pushTokenHandler = PushTokenHandler(this, apiService)
    // Forced, so the pending flag is set even if this upload fails.
    disposable = pushTokenHandler.updateTokenIfNeeded(true)
      .subscribeBy(onError = ::printStackTrace)
  }
}
