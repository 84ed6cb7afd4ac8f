/*
 * Runs the confirmation screen shown after the first channel is set up. It records that
 * registration is over and offers two buttons: skip to home, or watch the intro video. Both go
 * through the presenter to the router. On create it sets Remote Config to a one-hour minimum fetch
 * interval, then fetches and activates. When that finishes it copies the INTRO_VIDEO value into
 * introVideoId. The watch button instead reads the id from default SharedPreferences under the
 * same key, and reads it once in setView.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstChannelConfirmation

import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.widget.Toast

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class FirstChannelConfirmationActivity : MvpActivity<FirstChannelConfirmationContracts.View, FirstChannelConfirmationContracts.Router, FirstChannelConfirmationPresenter>(), FirstChannelConfirmationContracts.View {
    companion object {
        private const val LOADING_PHRASE_CONFIG_KEY = "loading_phrase"
        private const val INTRO_VIDEO = "INTRO_VIDEO"
    }

    override val layoutRes = R.layout.inflater_first_channel_confirmation
    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * Empty until the Remote Config fetch completes, and set only by displaySocialUpdateTime.
     */
    var introVideoId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSocialUpdate()
        setView()
    }

    private fun getSocialUpdate() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        fetchSocialUpdate()
    }

    private fun fetchSocialUpdate() {
        var loadingPhraseSocialUpdate = mFirebaseRemoteConfig.getString(LOADING_PHRASE_CONFIG_KEY)
        // Tying the listener to this activity removes it when the activity stops, so no callback
        // lands after that.
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(this,
                object : OnCompleteListener<Boolean> {
                    override fun onComplete(task: com.google.android.gms.tasks.Task<Boolean>) {
                        // Runs on success and on failure alike. After a failed fetch, getString
                        // gives the last activated value or the default.
                        displaySocialUpdateTime()
                    }
                })
    }

    private fun displaySocialUpdateTime() {
        introVideoId = mFirebaseRemoteConfig.getString(INTRO_VIDEO)
    }

    override fun createPresenter(): FirstChannelConfirmationPresenter {
        return FirstChannelConfirmationPresenter(FirstChannelConfirmationRouter(this))
    }

    private fun setView() {
        var justRegisteredFlag by stringPref("just_registed", "")
        // Assigning through the stringPref delegate sets the "just_registed" value to "over".
        justRegisteredFlag = "over"

        val preference = PreferenceManager.getDefaultSharedPreferences(this)
        // Read once here, so a value saved later shows up only after the screen is set up again.
        val savedIntroVideoId = preference.getString(INTRO_VIDEO, "")

        findViewById<CustomTextView>(R.id.onSkipConfirmation).setOnClickListener {
            presenter.gotoHomeScreen()
        }

        findViewById<CustomTextView>(R.id.onWatchVideo).setOnClickListener {
            // TextUtils.isEmpty is true for null, so the !! below only runs on a non-null,
            // non-empty id.
            if (!TextUtils.isEmpty(savedIntroVideoId)) {
                presenter.gotoIntroVideoScreen(savedIntroVideoId!!)
            } else Toast.makeText(this, "No Id Found", Toast.LENGTH_SHORT).show()

        }
    }
}
