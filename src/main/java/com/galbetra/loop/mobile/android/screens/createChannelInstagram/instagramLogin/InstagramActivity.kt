/*
 * Runs Instagram sign-in inside a WebView. It loads the authorization URL, checks each redirect
 * for a code or error query, and sends a 32-character code through InstagramApiCall. On success,
 * the callback opens InstagramSourceActivity with the token, user details and image list, then
 * closes this screen. Back presses step through WebView history before leaving.
 */
package com.galbetra.loop.mobile.android.screens.createChannelInstagram.instagramLogin

import android.annotation.SuppressLint
import android.os.Bundle
import android.preference.PreferenceManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.start
import com.galbetra.loop.mobile.android.screens.createChannelInstagram.InstagramSourceActivity
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.vlk.multimager.utils.Utils
import kotlinx.android.synthetic.main.activity_instagam_login.*

class InstagramActivity : AppCompatActivity() {

    private var webView: WebView? = null
    // Asks for response_type=code, so the login page redirects to REDIRECT_URL with a ?code= query
    // that shouldOverrideUrlLoading picks up.
    private val url: String =
        AppUtils.AUTHURL + "?client_id=" + AppUtils.INSTAGRAM_CLIENT_ID + "&redirect_uri=" + AppUtils.REDIRECT_URL+ "&response_type=code&display=touch&scope=basic"

    // Back first walks the WebView's page history and only closes the activity once there is
    // nothing left to go back to.
    override fun onBackPressed() {
        if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    // Sends the toolbar up arrow through the same back logic.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_instagam_login)

        val toolbar = findViewById<Toolbar>(R.id.insta_login_toolbarmenu)
        Utils.initToolBar(this, toolbar, true)


        webView = findViewById(R.id.instagram_webview)

        webView!!.isVerticalScrollBarEnabled = false
        webView!!.isHorizontalScrollBarEnabled = false

        if (webView != null) {


            webView!!.settings.apply {
                javaScriptEnabled = true
                builtInZoomControls = true
            }


            CookieSyncManager.createInstance(this)
            val cookieManager = CookieManager.getInstance()

            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this@InstagramActivity)
            // Cookies are cleared only when insta_flag is absent or empty, since the default is
            // "". Otherwise a previous Instagram session stays logged in.
            if (sharedPreferences.getString("insta_flag", "").equals("")) {
                cookieManager.removeAllCookies(null)
            }
            val settings = WebView(this).settings
            settings.saveFormData = false


            webView!!.webViewClient = object : WebViewClient() {
                // Holds the last extracted code so onPageFinished can see whether a valid one was
                // found.
                var code = ""
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Once a 32-character code is held, the progress view is shown while the token
                    // request runs.
                    if (code.length == 32) {
                        instagram_progress.show()
                    }
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?
                ): Boolean {

                    // The WebView loads the new URL itself, which is why true is returned below.
                    view?.loadUrl(url!!)

                    // Takes everything after the first "?code=". For example, "…/cb?code=" plus 32
                    // characters yields a 32-character code. "…?code=abc&state=x" yields
                    // "abc&state=x", which has 11 characters and is not sent.
                    if (url!!.contains("?code=") ) {
                        code = url.substringAfter("?code=")
                        if (code.length == 32) {
                            InstagramApiCall(
                                AppUtils.INSTAGRAM_CLIENT_ID,
                                AppUtils.INSTAGRAM_CLIENT_SECRET,
                                AppUtils.REDIRECT_URL,
                                code,object : IInstagramCallBack {
                                    override fun onSuccess(
                                                    accessToken: String,
                                                    userid: String,
                                                    username: String,
                                                    fullname: String,
                                                    imageUri: java.util.ArrayList<String>) {
                                        // Extras use the plain keys "instaImage", "token",
                                        // "userid", "username" and "fullname", which
                                        // InstagramSourceActivity has to read back unchanged.
                                        start<InstagramSourceActivity>(  Extra.PlainArgument("instaImage",imageUri),
                                            Extra.PlainArgument("token",accessToken) ,
                                            Extra.PlainArgument("userid",userid),
                                            Extra.PlainArgument("username",username),
                                            Extra.PlainArgument("fullname",fullname))
                                        // Finishing here removes the login page from the back
                                        // stack, so back from the next screen does not reopen it.
                                        finish()
                                    } }
                            )
                        }
                    } else if (url.contains("?error")) {
                        // Shows the raw text after "?error"; for "…?error=access_denied" the toast
                        // reads "=access_denied".
                        val temp = url.substringAfter("?error")
                        Toast.makeText(
                            this@InstagramActivity, temp, Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Returning true stops the WebView's default handling, leaving the navigation
                    // to the loadUrl call above.
                    return true
                }
            }

            // Starts the flow by opening the authorization page; everything after this is driven
            // by redirects.
            webView!!.loadUrl(url)
        }
    }
}
