/*
 * Shows a note on how often Facebook channels update, taken from the update_interval preference,
 * and leads on to album listing. When the launch extras carry an AccessToken with a non-empty
 * token string, the presenter is asked to register that token as soon as the screen is set up, and
 * the next button passes the AccessToken on to the router. Otherwise the button opens album
 * listing with null. createPresenter wires the presenter to an interactor and a router that both
 * hold this activity.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook

import android.os.Bundle
import android.os.Parcelable
import android.preference.PreferenceManager
import android.text.TextUtils

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.facebook.AccessToken
import com.vlk.multimager.utils.Utils

import kotlinx.android.synthetic.main.activity_facebook_source.*

import retrofit2.CustomServiceCreator

class FacebookSourceActivity :
    MvpActivity<FacebookSourceContracts.View, FacebookSourceContracts.Router, FacebookSourcePresenter>(),
    FacebookSourceContracts.View {
    override val layoutRes = R.layout.activity_facebook_source
    /**
     * Raw preference text. The getString default makes it empty when the key is missing, and the
     * parse below turns that into 1.
     */
    var updateInterval: String = ""
    private fun setView() {
        updateInterval = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("update_interval", "")!!

        // A missing, empty or non-numeric value throws and falls back to 1. For example, "6" gives
        // 6 and "" gives 1.
        val hour = try {
            Integer.parseInt(updateInterval)
        } catch (e: Exception) {
            e.printStackTrace()
            1
        }

        // Only exactly 1 gets the singular text. Any other parsed number, including 0, fills the
        // plural template, so 6 reads "every 6 hours".
        val temp = if (hour == 1) {
            "Note: Facebook channels only update once a hour"
        } else {
            "Note: Facebook channels only update every $hour hours"
        }

        tv_fb_note.text = temp

        // The token is registered and forwarded only when the extras hold it and its token string is
        // non-empty; otherwise the next step opens without a token.
        if (intent.extras != null && intent.extras!!.getParcelable<Parcelable>(AppUtils.BUNDLE_KEY_FB_TOKEN) != null && !TextUtils.isEmpty((intent.extras!!.getParcelable<Parcelable>(AppUtils.BUNDLE_KEY_FB_TOKEN) as AccessToken).token)) {
            // Registration starts here, during setup rather than on the button click, so it runs
            // each time setView runs.
            presenter.callRegisterTokenApi((intent.extras!!.getParcelable<Parcelable>(AppUtils.BUNDLE_KEY_FB_TOKEN) as AccessToken).token)
            fb_next.setOnClickListener {
                // The token is read from the extras again at click time and handed on as an
                // AccessToken.
                presenter.gotoAlbumListing(intent.extras!!.getParcelable(AppUtils.BUNDLE_KEY_FB_TOKEN))
            }
        } else {
            fb_next.setOnClickListener {
                presenter.gotoAlbumListing(null)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initToolBar(this, fb_toolbarmenu, true)
        setView()
    }

    /**
     * Toolbar up navigation behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Builds the AuthApiService from Retrofit; the interactor sends registrations through it.
     */
    override fun createPresenter(): FacebookSourcePresenter {
        val authApiService =
                CustomServiceCreator().create(RetrofitApiInteractor().retrofit, AuthApiService::class.java)
        return FacebookSourcePresenter(
                fbSourceInteractor = FacebookSourceInteractor.create(
                        this,
                        authApiService
                ),
                router = FacebookSourceRouter(this)
        )
    }
}
