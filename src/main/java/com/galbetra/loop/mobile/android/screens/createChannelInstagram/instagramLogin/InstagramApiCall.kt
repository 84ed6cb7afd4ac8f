/*
 * All the work starts when the object is built, because disposable subscribes in its initializer.
 * exchangeCodeAndFetchPhotos runs on the io scheduler and makes two blocking requests through
 * execute, in order, because the second request needs the token that the first one returns. The
 * parsed InstagramResult then reaches the callback on the main thread. Disposing disposable drops
 * a result that has not arrived yet.
 */
package com.galbetra.loop.mobile.android.screens.createChannelInstagram.instagramLogin

import android.util.Log
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException

/**
 * Finishes the Instagram login started in InstagramActivity: trades the authorization code for an
 * access token (which also names the user), then reads the user's recent photos. The callback runs
 * on the main thread with the token, the user's id, user name and full name, and the photo URLs;
 * a failed step is logged and the callback is not called.
 */
class InstagramApiCall(
    private val clientId: String,
    private val clientSecret: String,
    private val redirectUrl: String,
    private val code: String,
    private val callBack: IInstagramCallBack
) {
    private val client = OkHttpClient()

    /**
     * client is declared above this line, so it is already initialized when the callable runs. Any
     * exception thrown by the callable reaches the error lambda, which only logs it.
     */
    val disposable: Disposable = Single.fromCallable { exchangeCodeAndFetchPhotos() }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            { result ->
                callBack.onSuccess(result.accessToken, result.userId, result.userName, result.fullName, result.imageUris)
            },
            { error -> Log.e(TAG, "Instagram login failed", error) }
        )

    private class InstagramResult(
        val accessToken: String,
        val userId: String,
        val userName: String,
        val fullName: String,
        val imageUris: ArrayList<String>
    )

    private fun exchangeCodeAndFetchPhotos(): InstagramResult {
        val tokenRequest = Request.Builder()
            .url(ACCESS_TOKEN_URL)
            .post(
                FormBody.Builder()
                    .add("client_id", clientId)
                    .add("client_secret", clientSecret)
                    .add("grant_type", "authorization_code")
                    .add("redirect_uri", redirectUrl)
                    .add("code", code)
                    .build()
            )
            .build()
        // A non-2xx status (the IOException from execute), a body that is not JSON, or a missing
        // access_token all throw, and that ends the whole chain.
        val tokenJson = JSONObject(execute(tokenRequest))
        val accessToken = tokenJson.getString("access_token")
        // When the user object is missing, an empty JSONObject stands in, so id, username and
        // full_name all come out as "".
        val user = tokenJson.optJSONObject("user") ?: JSONObject()

        val mediaRequest = Request.Builder()
            .url("$RECENT_MEDIA_URL?access_token=$accessToken")
            .build()
        // When "data" is absent, imageUris stays empty and the result is still delivered.
        val media = JSONObject(execute(mediaRequest)).optJSONArray("data")
        val imageUris = ArrayList<String>()
        if (media != null) {
            for (i in 0 until media.length()) {
                // Entries without images.standard_resolution.url give "" and are skipped; for
                // example, three entries with one lacking a URL yield two URIs.
                val url = media.getJSONObject(i).optJSONObject("images")
                    ?.optJSONObject("standard_resolution")?.optString("url").orEmpty()
                if (url.isNotEmpty()) imageUris.add(url)
            }
        }
        return InstagramResult(
            accessToken,
            user.optString("id"),
            user.optString("username"),
            user.optString("full_name"),
            imageUris
        )
    }

    private fun execute(request: Request): String {
        // use closes the response even when the status check throws. The body is read first so
        // that the error message can include it.
        client.newCall(request).execute().use { response ->
            val body = response.body()?.string().orEmpty()
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()}: $body")
            return body
        }
    }

    companion object {
        private const val TAG = "InstagramApiCall"
        /** Instagram's API host, or the backend that the `loop.backend.url` setting names. */
        private val API_HOST get() = System.getProperty("loop.backend.url") ?: "https://api.instagram.com"
        /**
         * These are getters, so the system property is read again on every request. With the
         * property unset, this is API_HOST followed by /oauth/access_token.
         */
        private val ACCESS_TOKEN_URL get() = "$API_HOST/oauth/access_token"
        private val RECENT_MEDIA_URL get() = "$API_HOST/v1/users/self/media/recent/"
    }
}
