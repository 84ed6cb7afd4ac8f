/*
 * Shows a web page in a WebView with JavaScript enabled, loading the URL passed under BUNDLE_URL
 * or a fixed tutorials page when none is given. onCreate sets up the back button and title first,
 * then loads the page. The title switches to the user manual string only when the URL extra is
 * present.
 */
package com.galbetra.loop.mobile.android.screens.help

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView

class HelpActivity : MvpActivity<HelpContracts.View, HelpContracts.Router, HelpPresenter>(), HelpContracts.View {

    override val layoutRes = R.layout.activity_help
    companion object{
        /**
         * Intent extra key that the help_main router writes and this screen reads; other classes
         * can read it but not reassign it.
         */
        var BUNDLE_URL = "url"
            private set
    }

    private fun loadUrlToWebview() {
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        if (intent.hasExtra(BUNDLE_URL)) {
            // If the extra is present but its value is null, the !! throws.
            findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra(BUNDLE_URL)!!)
        } else {
            findViewById<WebView>(R.id.webView).loadUrl("https://www.frameapp.example/pages/tutorials")
        }
    }

    fun init() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        if (intent.hasExtra(BUNDLE_URL)) findViewById<CustomTextView>(R.id.tv_title_loopDetail).setText(R.string.user_manual)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        loadUrlToWebview()
    }

    override fun createPresenter(): HelpPresenter = (HelpPresenter(HelpRouter(this), this))

}
