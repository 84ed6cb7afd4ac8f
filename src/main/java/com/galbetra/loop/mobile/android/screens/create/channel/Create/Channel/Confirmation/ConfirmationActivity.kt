/*
 * Shows the channel confirmation screen. It reads a thumbnail URL from the launch intent's extras
 * and loads it into a circular image. A tap on the button goes to the presenter, which asks the
 * router to open home. The presenter is built with a router that holds this activity, so the
 * router can finish it. Back presses are ignored, so the button is the only way forward from this
 * screen.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation

import android.os.Bundle
import android.preference.PreferenceManager
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.show
import de.hdodenhof.circleimageview.CircleImageView

class ConfirmationActivity :
    MvpActivity<ConfirmationContracts.View, ConfirmationContracts.Router, ConfirmationPresenter>(),
    ConfirmationContracts.View {

    override val layoutRes: Int
        get() = R.layout.inflater_channel_confirmation

    /**
     * Returns null only when the intent or its extras are null. A Bundle's getLong gives 0 for a
     * missing key, so a launch without CHANNEL_ID yields 0, not null.
     */
    override fun channelId(): Long? = intent?.extras?.getLong(CHANNEL_ID)

    var channel: String = ""
    var updateInterval: String = ""

    private fun setView() {
        // Fails fast with an exception if the preference lookup returns null, instead of storing a
        // null interval.
        updateInterval = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("update_interval", "")
            ?: throw NullPointerException()
        intent.extras!!.getString(CHANNEL_NAME)
        intent.extras!!.getString(SOURCE)
        intent.extras!!.getBoolean(IS_ADDED_TO_LOOP)
        val thumbnailUrl = intent.extras!!.getString(THUMBNAIL_URL)
        val iv = findViewById<CircleImageView>(R.id.iv_confirm_icon1)
        iv.loadImage(thumbnailUrl)
        iv.show()
        // The click only forwards to the presenter; navigation itself is done by the router.
        findViewById<CustomTextView>(R.id.onAwesome).setOnClickListener {
            presenter.onAwesomeClickListner()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setView looks up views and uses the presenter, so it must run after super.onCreate.
        setView()
    }

    /**
     * The router keeps this activity so it can start home and then finish this screen.
     */
    override fun createPresenter() = ConfirmationPresenter(ConfirmationRouter(this))
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
