/*
 * Connects a Google Photos account and loads its album list. On start it checks for a stored
 * refresh token. If one exists, it trades it for an access token. If not, it shows the cl_view
 * layout, whose button opens GoogleLoginActivity, and the returned auth code is exchanged for a
 * refresh and access token pair. Either path builds a GoogleRegisterTokenRequest for
 * presenter.callRegisterTokenApi; after registerTokenResponse is called back, the albums are
 * fetched, their missing fields filled and the list handed to presenter.gotoAlbumList. The
 * "refresh_token" preference and the refreshTokenString field carry the refresh token between
 * these steps.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.repository.mapper.ImageMapper
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.model.api.requests.GoogleData
import com.galbetra.loop.mobile.android.repository.model.api.requests.GoogleRegisterTokenRequest
import com.galbetra.loop.mobile.android.screens.home.channel.SourceTypeMapper
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.Album
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.AlbumList
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.ErrorHandle
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.GoogleSignInAccessTokenDataClass
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.retrofit.GetDataService
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.retrofit.RetrofitClientInstance
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.auth.GoogleLoginActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_google_photo_next.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own contract View, so the presenter built in createPresenter reports back through
 * the overridden View methods below.
 */
class GooglePhotosNextActivity() : MvpActivity<GooglePhotosNextContract.View,
    GooglePhotosNextContract.Router, GooglePhotosNextPresenter>(), GooglePhotosNextContract.View {
    /**
     * Albums from the most recent successful list call; null cover ids and counts are replaced
     * before the list is passed on.
     */
    private var albumList: List<Album>? = null
    override val layoutRes: Int = R.layout.activity_google_photo_next
    /**
     * Refresh token from the latest authorization-code exchange; getAccessToken uses it only when
     * the preference lookup returns null.
     */
    private var refreshTokenString = ""
    /**
     * Matched in onActivityResult to recognize the result coming back from GoogleLoginActivity.
     */
    private val GOOGLE_LOGIN_REQUEST_CODE:Int = 1000


    /**
     * Exchanges the stored refresh token for a new access token with the refresh_token grant, then
     * registers the pair with the backend through the presenter. On a network failure it reports
     * the auth error and shows cl_view so the user can sign in again.
     */
    private fun getAccessToken() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val _GOOGLE_PHOTOS_SECRET_ = preferences.getString("_GOOGLE_PHOTOS_SECRET_", "")
        val preferencesToken = preferences.getString("refresh_token", "")

        inProgress.show()

        val service = RetrofitClientInstance.retrofitInstance?.create(GetDataService::class.java)
        // When the loop.backend.url system property is set, it replaces the Google host and the
        // token path is appended to it; otherwise the request goes to the Google OAuth endpoint.
        val call = service?.getAccessTokenGoogle((System.getProperty("loop.backend.url") ?: "https://www.googleapis.com") + "/oauth2/v4/token",
            "refresh_token",
            getString(R.string.default_web_client_id),
            _GOOGLE_PHOTOS_SECRET_ ?: "",
            preferencesToken ?: refreshTokenString)

        call?.enqueue(object : Callback<GoogleSignInAccessTokenDataClass> {
            val tag = "getGoogleAccessToken"
            override fun onFailure(call: Call<GoogleSignInAccessTokenDataClass>, t: Throwable) {

                Log.e(tag, t.toString())
                showGoogleAuthError()
                findViewById<ConstraintLayout>(R.id.cl_view).show()
            }

            override fun onResponse(call: Call<GoogleSignInAccessTokenDataClass>, response: Response<GoogleSignInAccessTokenDataClass>) {
                if (response.isSuccessful) {
                    val access_token = (response.body())
                    val access_token_access_token = response.body()?.access_token ?: ""

                    // Registration runs only when a refresh token was found in preferences,
                    // because GoogleData carries it alongside the new access token.
                    if (preferencesToken != null && preferencesToken.length > 0) {
                        val currentTimeInSecond = System.currentTimeMillis() / 1000
                        // Expiry is stored as an absolute time in epoch seconds: a call made at
                        // 1000 s that returns expires_in 3600 gives "4600", and a missing
                        // expires_in makes it equal to the current time.
                        val acquiredTime = currentTimeInSecond + (access_token?.expires_in ?: 0)

                        val base64Request = GoogleData(
                            access_token_access_token, "access_token",
                            acquiredTime.toString(), preferencesToken
                        )
                        presenter.callRegisterTokenApi(
                            access_token_access_token, GoogleRegisterTokenRequest(
                                "gphotos-android",
                                base64Request
                            )
                        )
                    }
                } else {
                    // The catch also absorbs an error body that Gson cannot turn into an
                    // ErrorHandle, leaving only the log entry.
                    try {
                        inProgress.remove()
                        findViewById<ConstraintLayout>(R.id.cl_view).show()
                        val error = response.errorBody()?.string() ?: ""
                        val apiError = Gson().fromJson(error, ErrorHandle::class.java)
                        // invalid_grant means the stored refresh token is no longer accepted, so
                        // it is removed; on the next start setupView shows cl_view instead of
                        // trying it again.
                        if (apiError.error.equals("invalid_grant")) {
                            preferences.edit().remove("refresh_token").apply()
                        }
                        Log.e(tag, error)
                    } catch (ex: Exception) {
                        Log.e(tag, ex.toString())
                    }
                }
            }
        })
    }


    /**
     * Requests the user's albums with the access token as a Bearer header, using the same optional
     * host override as the token calls, and forwards the result to presenter.gotoAlbumList even
     * when it is null.
     */
    private fun getAlbumList(googleAccessToken: String) {
        inProgress.show()

        val service = RetrofitClientInstance.retrofitInstance?.create(GetDataService::class.java)
        val call = service?.getGoogleAlbumList(
            (System.getProperty("loop.backend.url") ?: "https://photoslibrary.googleapis.com") + "/v1/albums",
            "Bearer $googleAccessToken")

        call?.enqueue(object : Callback<AlbumList> {
            val tag = "getGoogleAlbum"
            override fun onFailure(call: Call<AlbumList>, t: Throwable) {
                Log.e(tag, t.toString())
            }

            override fun onResponse(call: Call<AlbumList>, response: Response<AlbumList>) {
                inProgress.remove()
                if (response.isSuccessful) {
                    Log.d("getAlbumList response", Gson().toJson(response.body()).toString())
                    albumList = response.body()?.albums

                    if (albumList != null) {
                        // Fills gaps in place so later code gets non-null fields: an album without
                        // a cover id gets "" and one without a count gets "0".
                        var i: Int = 0
                        while (i < albumList!!.size) {
                            if (albumList!!.get(i).coverPhotoMediaItemId == null)
                                albumList!!.get(i).coverPhotoMediaItemId = ""
                            if (albumList!!.get(i).mediaItemsCount == null)
                                albumList!!.get(i).mediaItemsCount = "0"
                            Log.e(tag, albumList!!.get(i).title)
                            i++
                        }
                    }
                    presenter.gotoAlbumList(albumList)
                } else {
                    try {
                        val error = response.errorBody()?.string() ?: ""
                        val apiError = Gson().fromJson(error, ErrorHandle::class.java)
                        if (apiError.error.equals("invalid_grant")){

                        }
                        Log.e(tag, error)

                    } catch (ex: Exception) {
                        Log.e(tag, ex.toString())
                    }
                }
            }
        })
    }


    /**
     * Exchanges the auth code from GoogleLoginActivity for tokens with the authorization_code
     * grant, sending the redirect URI alongside the code. On success it persists the refresh token
     * and registers it the same way getAccessToken does.
     */
    private fun getRefreshToken(authCode: String) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val _GOOGLE_PHOTOS_SECRET_ = preferences.getString("_GOOGLE_PHOTOS_SECRET_", "")
        inProgress.show()

        val service = RetrofitClientInstance.retrofitInstance?.create(GetDataService::class.java)
        val call = service?.getRefreshTokenGoogle((System.getProperty("loop.backend.url") ?: "https://www.googleapis.com") + "/oauth2/v4/token",
            "authorization_code",
            getString(R.string.default_web_client_id),
            _GOOGLE_PHOTOS_SECRET_ ?: "",
            "https://auth-handler.example/__/auth/handler",
            authCode)

        call?.enqueue(object : Callback<GoogleSignInAccessTokenDataClass> {
            val tag = "getGoogleRefreshToken"
            override fun onFailure(call: Call<GoogleSignInAccessTokenDataClass>, t: Throwable) {
                Log.e(tag, t.toString())
                showGoogleAuthError()
            }

            override fun onResponse(call: Call<GoogleSignInAccessTokenDataClass>, response: Response<GoogleSignInAccessTokenDataClass>) {
                if (response.isSuccessful) {
                    val access_token = (response.body())
                    val access_token_access_token = response.body()?.access_token ?: ""
                    refreshTokenString = response.body()?.refresh_token ?: ""
                    // Persists the refresh token in shared preferences
                    var googleAccessTokenDelegate: String by stringPref("refresh_token", "")
                    googleAccessTokenDelegate = refreshTokenString
                    // An empty refresh token in the response is still written to preferences, but
                    // nothing is registered.
                    if (refreshTokenString.length > 0) {

                        val currentTimeInSecond = System.currentTimeMillis() / 1000
                        val acquiredTime = currentTimeInSecond + (access_token?.expires_in ?: 0)

                        val base64Request = GoogleData(access_token_access_token, "access_token",
                            acquiredTime.toString(), refreshTokenString)
                        presenter.callRegisterTokenApi(
                            access_token_access_token, GoogleRegisterTokenRequest(
                                "gphotos-android",
                                base64Request
                            )
                        )
                    }
                } else {
                    try {
                        val error = response.errorBody()?.string() ?: ""
                        val apiError = Gson().fromJson(error, ErrorHandle::class.java)
                        // On invalid_grant it falls back to getAccessToken, which retries with
                        // whatever refresh token is already stored; any other error only hides the
                        // progress indicator.
                        if (apiError.error.equals("invalid_grant")){
                            getAccessToken()
                        }else{
                            inProgress.remove()
                        }
                        Log.e(tag, error)

                    } catch (ex: Exception) {
                        Log.e(tag, ex.toString())
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the view's text as a spannable so the range from startIdx up to but not including
     * endIdx is shown in italics; indices past the text length make setSpan throw.
     */
    private fun makePartialItalic(view: TextView, startIdx: Int, endIdx: Int) {
        val str = SpannableStringBuilder(view.text)
        str.setSpan(StyleSpan(Typeface.ITALIC), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = str
    }


    private fun setupView() {
        val customTextView: CustomTextView = findViewById(R.id.ctv_desc)
        // Italicizes characters 108 through 147 of the description, so the text in ctv_desc must
        // be at least 148 characters long.
        makePartialItalic(customTextView, 108, 148)


        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        findViewById<CustomTextView>(R.id.onNext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivityForResult(
                    Intent(
                        this@GooglePhotosNextActivity,
                        GoogleLoginActivity::class.java,
                    ),
                    GOOGLE_LOGIN_REQUEST_CODE
                )
            }
        })

        // The stored refresh token decides the entry path: if it is present, renewal runs silently
        // through getAccessToken; if it is absent, cl_view is shown for manual sign-in.
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val preferencesToken = preferences.getString("refresh_token", "")
        if (preferencesToken != null && !TextUtils.isEmpty(preferencesToken)) {
            getAccessToken()
        } else {
            findViewById<ConstraintLayout>(R.id.cl_view).show()
        }
    }


    /**
     * Only a RESULT_OK for GOOGLE_LOGIN_REQUEST_CODE starts the token exchange, and such a result
     * must carry the AUTH_CODE extra because the non-null assertion throws otherwise.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == GOOGLE_LOGIN_REQUEST_CODE) {
            getRefreshToken(data?.getStringExtra(GoogleLoginActivity.AUTH_CODE)!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    override fun showGoogleAutResult() {
        inProgress.hide()
    }


    /**
     * Called back after the backend registration; listing albums needs only the access token, so
     * the refresh token argument goes unused.
     */
    override fun registerTokenResponse(googleAccessToken: String, refreshToken: String?) {
        getAlbumList(googleAccessToken)
    }

    override fun showGoogleAuthError() {
        showError(getString(R.string.google_auth_error))
        inProgress.hide()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters through the ImageProvider given to the presenter, the one that registered it.
        imageProvider.unRegiterReceiver()
    }

    /**
     * Assigned only while createPresenter runs, through also on the ImageProvider handed to the
     * interactor; onDestroy reads it, so it must have been set by then.
     */
    private lateinit var imageProvider: ImageProvider

    /**
     * Wires the presenter with this activity as the view, together with a router, a media mapper
     * and an interactor. The interactor gets this activity, the ImageProvider, media and user data
     * providers from LoopMobileApp.repositoryManager, and an upload provider.
     */
    override fun createPresenter(): GooglePhotosNextPresenter {
        return GooglePhotosNextPresenter(
            this,
            GooglePhotosNextInteractor.create(
                this,
                ImageProvider(this, "SEND_PHOTO_ACTIVITY").also { imageProvider = it },
                LoopMobileApp.repositoryManager.createMediaProvider(),
                LoopMobileApp.repositoryManager.createUsersDataProvider(),
                UploadServiceProvider(this)
            ),
            GooglePhotosNextRouter(this),
            MediaMapper(
                ImageMapper(),
                SourceTypeMapper()
            )
        )
    }

    /**
     * Shows the message with a single OK button whose null listener just dismisses the dialog,
     * then stops the progress indicator.
     */
    override fun showDialogMessage(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
        inProgress.hide()
    }

    override fun showError(message: String?) {
        message ?: getString(R.string.unknown_error_occurred)
        inProgress.hide()
    }


}
