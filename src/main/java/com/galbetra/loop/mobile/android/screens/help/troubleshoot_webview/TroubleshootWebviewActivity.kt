/*
 * Shows a help web page in a WebView. The companion's start() launches the activity. onCreate then
 * copies the "SOURCE" extra into source, and loadUrlToWebview picks the page and title from it.
 * "Troubleshoot" and "Help" each select one page and title; any other value, or no extra at all,
 * leaves the WebView empty and the title unchanged.
 */
package com.galbetra.loop.mobile.android.screens.help.troubleshoot_webview

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import kotlinx.android.synthetic.main.activity_troubleshoot_webview.*

class TroubleshootWebviewActivity :
    MvpActivity<TroubleshootWebviewContracts.View, TroubleshootWebviewContracts.Router, TroubleshootWebviewPresenter>(),
    TroubleshootWebviewContracts.View {

    override val layoutRes = R.layout.activity_troubleshoot_webview

    // Stays empty unless init finds a "SOURCE" extra, and loadUrlToWebview reads it.
    private var source: String = ""

    // The router wraps this activity, and the activity itself serves as the view.
    override fun createPresenter() = TroubleshootWebviewPresenter(router = TroubleshootWebviewRouter(this), view = this)


    companion object {
        // Builds an explicit intent with no extras. A shared-element launch needs an Activity
        // context; any other context type makes it throw IllegalAccessException.
        fun start(context: Context) {
            isSharedElementTransition = false
            val intent = Intent(context, TroubleshootWebviewActivity::class.java)
            if (isSharedElementTransition) {
                if (context !is Activity) {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
                val transitionList = transitionElementsList.toTypedArray()
                context.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(
                        context,
                        *transitionList
                    ).toBundle()
                )
            } else {
                context.startActivity(intent)
            }
        }
    }

    private fun init() {
        if (intent != null && intent.hasExtra("SOURCE")) {
            // hasExtra only shows that the key exists, so the !! throws if the stored value is
            // null.
            source = intent!!.getStringExtra("SOURCE")!!
        }
        iv_back.setOnClickListener { finish() }
    }

    private fun loadUrlToWebview() {
        // JavaScript is switched on before either page is loaded.
        webView.settings.javaScriptEnabled = true
        if (!TextUtils.isEmpty(source) && source == "Troubleshoot") {
            tv_title_loopDetail.text = getString(R.string.troubleshooting)
            webView.loadUrl("https://troubleshooting.vendor.example/")
        } else if (!TextUtils.isEmpty(source) && source == "Help") {
            webView.loadUrl("https://www.vendor.example/pages/tutorials")
            tv_title_loopDetail.text = getString(R.string.user_manual)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs first because loadUrlToWebview depends on the source it sets.
        init()
        loadUrlToWebview()
    }
}
