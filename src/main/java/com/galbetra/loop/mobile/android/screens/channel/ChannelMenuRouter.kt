/*
 * Carries out the channel menu's navigation requests for ChannelMenuActivity. It either swaps the
 * feed fragment into the activity's container or starts the activity for the chosen photo source
 * or login screen.
 */
package com.galbetra.loop.mobile.android.screens.channel

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.startActivity
import com.galbetra.loop.mobile.android.screens.createChannelFacebook.FacebookSourceActivity
import com.galbetra.loop.mobile.android.screens.createChannelInstagram.InstagramSourceActivity
import com.galbetra.loop.mobile.android.screens.createChannelInstagram.instagramLogin.InstagramActivity
import com.galbetra.loop.mobile.android.screens.home.feed.FeedFragment
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.GooglePhotosNextActivity
import com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel.ChannelMenuContracts
import com.galbetra.loop.mobile.android.screens.splash.SplashActivity
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.facebook.AccessToken

class ChannelMenuRouter(private val activity: ChannelMenuActivity) :
    ChannelMenuContracts.Router {

    /**
     * Replaces whatever is in frameFragmentContainer and tags the new fragment "FeedFragment" so
     * it can be found later; commit schedules the transaction rather than running it at once.
     */
    override fun navigateToFeedScreen() {
        activity.supportFragmentManager.beginTransaction().replace(
            R.id.frameFragmentContainer,
            FeedFragment(),
            "FeedFragment"
        ).commit()

    }

    /**
     * Marks the splash screen as opened from an invite, then finishes this activity so back
     * navigation doesn't return to the menu.
     */
    override fun navigateToAuthScreen() {
        activity.startActivity<SplashActivity>(Extra.PlainArgument(AppUtils.IS_FROM_INVITE, true))
        activity.finish()
    }
    /**
     * Passes the Facebook access token as an extra; the overload below opens the same screen
     * without one.
     */
    override fun goToFacebookSourceScreen(token: AccessToken) {
        activity.startActivity<FacebookSourceActivity>(Extra.PlainArgument(AppUtils.BUNDLE_KEY_FB_TOKEN, token))
    }

    override fun navigateToYoutube() {
        TODO("not implemented")
    }

    override fun navigateToGoogle() {
       activity.startActivity<GooglePhotosNextActivity>()
    }

    override fun navigateToInstagram() {
        activity.startActivity<InstagramSourceActivity>()
    }

    /**
     * Opens the Instagram login screen, which is a different screen from the
     * InstagramSourceActivity opened by navigateToInstagram.
     */
    override fun navigateToInstagramLogin() {
        activity.startActivity<InstagramActivity>()

    }

    override fun navigateToVideoChat() {
        TODO("not implemented")
    }

    override fun goToFacebookSourceScreen() {
        activity.startActivity<FacebookSourceActivity>()
    }
}
