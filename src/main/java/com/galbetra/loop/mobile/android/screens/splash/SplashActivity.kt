/*
 * Splash screen activity: each time it resumes it fetches Firebase Remote Config and copies one
 * string and three long feature flags into preference-delegated properties, and it carries out the
 * presenter's view calls. The presenter's view calls are an error snackbar and a scene transition
 * that swaps in sign-up, sign-in and terms buttons whose clicks go back to the presenter.
 * createPresenter builds the chain the presenter uses: a Retrofit DataApiService feeds
 * SplashInteractor, and SplashRouter gets this activity. start launches the screen as the root of
 * a fresh task.
 */
package com.galbetra.loop.mobile.android.screens.splash

import android.content.Context
import android.content.Intent
import android.transition.Scene
import android.transition.TransitionInflater
import android.transition.TransitionManager
import android.util.Log
import android.view.View
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.getColorCompat
import com.galbetra.loop.mobile.android.extensions.launchActivity
import com.galbetra.loop.mobile.android.extensions.longPref
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.nispok.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.android.synthetic.main.scene_splash_button.view.*
import retrofit2.CustomServiceCreator

class SplashActivity : MvpActivity<SplashContracts.View, SplashContracts.Router, SplashPresenter>(),
        SplashContracts.View {

    override val layoutRes = R.layout.activity_splash

    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig

    /**
     * Runs on every resume, not only on first creation, so both Remote Config reads repeat each
     * time the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        getGoogleSecret()
        isInstaEnable()// fetch Instagram, Facebook and Google Photos feature flags
    }

    private fun getGoogleSecret() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configBuilder = FirebaseRemoteConfigSettings.Builder()
        // 3600 seconds is one hour; within that window fetchAndActivate reuses the cached values
        // instead of reaching the server.
        configBuilder.setMinimumFetchIntervalInSeconds(3600)
        val configSettings = configBuilder.build()

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        // The XML defaults answer for any key the server does not supply and for reads before any
        // fetch has been activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config)

        // An OnCompleteListener fires on failure as well as success, so the read below then
        // returns the last activated value or the XML default. Passing the activity scopes the
        // listener to it, so it is dropped when the activity stops.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, OnCompleteListener<Boolean> {
            val googlePhotoSecret = mFirebaseRemoteConfig.getString(GOOGLE_PHOTOS_SECRET)
            // The value is not kept in a field; assigning to this local goes through the
            // stringPref delegate's setter with this key.
            var googleSecret by stringPref("_GOOGLE_PHOTOS_SECRET_", "")
            googleSecret = googlePhotoSecret
        })
    }


    /**
     * Repeats the same settings and fetch as getGoogleSecret, but reads three long feature flags
     * instead of a string.
     */
    private  fun isInstaEnable() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configBuilder = FirebaseRemoteConfigSettings.Builder()
        configBuilder.setMinimumFetchIntervalInSeconds(3600)
        val configSettings = configBuilder.build()

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config)

        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, OnCompleteListener<Boolean> {
            val featureInstagram = mFirebaseRemoteConfig.getLong(FEATURE_INSTAGRAM)
            Log.d("featureInstagram", featureInstagram.toString())
            // Each flag goes to a longPref delegate whose key matches the Remote Config key and
            // whose default is 0; the Log.d lines write the fetched value to logcat under the
            // flag's name.
            var featureInstagram1 by longPref("FEATURE_INSTAGRAM", 0)
            featureInstagram1 = featureInstagram

             val featureFacebook = mFirebaseRemoteConfig.getLong(FEATURE_FACEBOOK)
            Log.d("featureFacebook", featureFacebook.toString())
            var featureFacebook1 by longPref("FEATURE_FACEBOOK", 0)
            featureFacebook1 = featureFacebook

            val featureGoogle = mFirebaseRemoteConfig.getLong(FEATURE_GOOGLE_PHOTOS_V2)
            Log.d("featureGoogle", featureGoogle.toString())
            var featureGoogle1 by longPref("FEATURE_GOOGLE_PHOTOS_V2", 0)
            featureGoogle1 = featureGoogle
        })
    }



    /**
     * A null message falls back to the localized unknown-error text; for example, showError(null)
     * shows the unknown_error_occurred string.
     */
    fun showError(message: String?) {
        val messageToShow = message ?: getString(R.string.unknown_error_occurred)
        showErrorSnackBar(messageToShow)
    }

    private fun showErrorSnackBar(errorMessage: String) {
        val snackBar = Snackbar.with(this)
        snackBar.text(errorMessage)
        snackBar.color(getColorCompat(this, R.color.coral))
        snackBar.show(this)
    }

    override fun showInternetBrowserNotFoundMessage() {
        this.showError(getString(R.string.no_internet_browser_found))
    }

    override fun transitToButtonPerspective() {
        // Entering the scene replaces the contents of sceneRootLayout with scene_splash_button, so
        // the old views are gone and listeners can only be bound in the enter action below.
        val scene = Scene.getSceneForLayout(sceneRootLayout, R.layout.scene_splash_button, this)
        scene.setEnterAction({
            // The invitation frame is shown only when the launching intent carries IS_FROM_INVITE
            // set to true; a missing extra counts as false, and Continue hides the frame again.
            if(intent.getBooleanExtra(AppUtils.IS_FROM_INVITE,false)){
                sceneRootLayout.frame_invitation.visibility = View.VISIBLE
            }
            sceneRootLayout.tv_sign_up.setOnClickListener { presenter.onSignUpButtonClicked() }
            sceneRootLayout.tv_already_have_account2.setOnClickListener { presenter.onSignInButtonClicked() }
            sceneRootLayout.tv_continue.setOnClickListener { sceneRootLayout.frame_invitation.visibility = View.GONE }
            sceneRootLayout.tv_terms_and_condition.setOnClickListener { presenter.onTermsAndPolicyClicked() }
        })
        // Animates the switch with the transition_splash transition; the enter action runs as part
        // of entering the scene.
        TransitionManager.go(scene, TransitionInflater.from(this).inflateTransition(R.transition.transition_splash))
    }

    /**
     * The presenter gets the interactor for data, the router for navigation and this activity as
     * its view.
     */
    override fun createPresenter(): SplashPresenter {
        val retrofitApiInteractor = RetrofitApiInteractor()
        val apiRetrofit = CustomServiceCreator().create(retrofitApiInteractor.retrofit, DataApiService::class.java)
        val interactor = SplashInteractor(apiRetrofit)
        val router = SplashRouter(this)
        return SplashPresenter(interactor, router, this)
    }

    companion object {
        /**
         * NEW_TASK combined with CLEAR_TASK removes every activity in the target task, so after
         * this call Back cannot return to earlier screens.
         */
        fun start(context: Context) =
                context.launchActivity<SplashActivity>(
                        Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

        /**
         * These names are used both as Remote Config keys and, for the flags, as the preference
         * keys.
         */
        const val GOOGLE_PHOTOS_SECRET = "GOOGLE_PHOTOS_SECRET"
        const val FEATURE_INSTAGRAM = "FEATURE_INSTAGRAM"
        const val FEATURE_FACEBOOK = "FEATURE_FACEBOOK"
        const val FEATURE_GOOGLE_PHOTOS_V2 = "FEATURE_GOOGLE_PHOTOS_V2"
    }
}
