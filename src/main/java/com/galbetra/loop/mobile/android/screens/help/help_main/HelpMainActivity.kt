/*
 * Shows the help menu, whose three rows pass their clicks to the presenter. Two rows open help
 * pages through the router, and the third brings up Instabug. To pick which page to open, the
 * router asks this view through isUserManual whether the launching intent carried a user-manual
 * URL.
 */
package com.galbetra.loop.mobile.android.screens.help.help_main

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.help.HelpActivity

class HelpMainActivity : MvpActivity<HelpMainContracts.View, HelpMainContracts.Router, HelpPresenter>(),
    HelpMainContracts.View {

    override val layoutRes = R.layout.activity_help_main

    companion object {
        /**
         * Launches this screen with a plain intent that has no extras; the scene-transition branch
         * needs an Activity context and the views in transitionElementsList.
         */
        fun start(context: Context) {
            isSharedElementTransition = false
            val intent = Intent(context, HelpMainActivity::class.java)

            if (isSharedElementTransition) {
                if (context !is Activity) {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
                context.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(
                        context,
                        *transitionElementsList.toTypedArray()
                    ).toBundle()
                )
            } else {
                context.startActivity(intent)
            }
        }
    }

    fun init() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.rl_troubleshooting).setOnClickListener { presenter.troubleshootClicked() }
        findViewById<RelativeLayout>(R.id.rl_user_manual).setOnClickListener { presenter.userManualClicked() }
        findViewById<RelativeLayout>(R.id.rl_contact_us).setOnClickListener { presenter.contactUsClicked() }


    }

    /**
     * True only when the launching intent carries BUNDLE_URL and that value starts with the
     * user-manual prefix; a missing extra gives false.
     */
    override fun isUserManual() =
      intent.hasExtra(HelpActivity.BUNDLE_URL) && intent.getStringExtra(HelpActivity.BUNDLE_URL).startsWith("https://usermanual.photoframe.example/")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()

    }

    /**
     * HelpPresenter and HelpRouter resolve to the help_main classes, not to the screens.help
     * classes that share these names.
     */
    override fun createPresenter(): HelpPresenter = (HelpPresenter(HelpRouter(this), this))
}
