package com.galbetra.loop.mobile.android.screens.home

import android.preference.PreferenceManager
import com.galbetra.loop.mobile.android.AppHarness
import com.galbetra.loop.mobile.android.AppHarness.api
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/** Albums and photos made through the backend's own API, as the user's other phone would make them. */
object HomeData {

    /** A user as sign-in leaves one, past the welcome screens. */
    fun signedIn(email: String, name: String = "Ann Smith"): String = AppHarness.signedInUser(email, name).also { pastWelcome() }

    /** The signed-in user has seen the welcome screens. */
    fun pastWelcome() {
        PreferenceManager.getDefaultSharedPreferences(AppHarness.app).edit().putBoolean("is_login", true)
            .putString("welcome_message_viewed", "WelcomeMessageViewed").putString("version_code", "1.0")
            .putBoolean("is_skipped", true).commit()
    }

    fun album(name: String): Long {
        val (code, body) = api("POST", "api/channels", JSONObject().put("channel", JSONObject().put("name", name)))
        check(code == 201) { body }
        return JSONObject(body).getJSONObject("channel").getLong("id")
    }

    /** Asks for an upload of a photo (or, by [type], a video) into the album, then posts the file with the presigned form. */
    fun photo(albumId: Long, caption: String, type: String = "image/png"): Long {
        val request = JSONObject().put("mediafile", JSONObject().put("caption", caption))
            .put("file_metadata", JSONObject().put("width", 40).put("height", 30)).put("channel_ids", JSONArray().put(albumId))
        val (code, body) = api("POST", "api/mediafiles/upload", request)
        check(code == 201) { body }
        val answer = JSONObject(body)
        val post = answer.getJSONObject("presigned_post")
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        post.keys().forEach {
            if (it != "url") form.addFormDataPart(it, post.getString(it).replace("\${content-type}", type).replace("\${filename}", "photo." + type.substringAfter('/')))
        }
        val png = AppHarness.photoBytes("png")
        form.addFormDataPart("file", "photo.png", RequestBody.create(MediaType.parse("image/png"), png))
        OkHttpClient().newCall(Request.Builder().url(post.getString("url")).post(form.build()).build()).execute().use {
            check(it.code() == 204) { it.body()?.string() ?: "" }
        }
        return answer.getJSONObject("mediafile").getLong("id")
    }
}
