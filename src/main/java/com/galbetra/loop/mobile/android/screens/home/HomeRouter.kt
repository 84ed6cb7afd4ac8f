/*
 * Turns the home screen's navigation requests into screen changes for a HomeActivity. Requests for
 * other screens build an Intent through startScreen, which applies each Extra in order and then
 * picks either a plain launch or a shared element scene transition. In-screen requests swap a
 * fragment into the activity's frameFragmentContainer. startScreen keeps its transition choice in
 * the imported isSharedElementTransition value and resets it at the start of every call.
 */
package com.galbetra.loop.mobile.android.screens.home

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.complete_setup.CompleteSetupActivity
import com.galbetra.loop.mobile.android.screens.home.feed.FeedFragment
import com.galbetra.loop.mobile.android.screens.home.newchannel.NewChannelFragment
import com.galbetra.loop.mobile.android.screens.home.settings.SettingsFragment
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.setupLoop.TryingToSetupLoopActivity
import com.galbetra.loop.mobile.android.screens.reverseinvitation.respondinvitation.AcceptReverseInvitationActivity
import com.galbetra.loop.mobile.android.screens.send.photo.SendPhotoActivity
import com.galbetra.loop.mobile.android.screens.splash.SplashActivity
import com.galbetra.loop.mobile.android.screens.welcomechoice.WelcomeChoiceActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class HomeRouter(private val activity: HomeActivity) : HomeContracts.Router {

    override fun navigateToAuthScreen() {
        startScreen(SplashActivity::class.java, Extra.PlainArgument(AppUtils.IS_FROM_INVITE, true))
        // Finishing after startActivity removes the home screen, so pressing back on the splash
        // screen does not return here.
        activity.finish()
    }

    @Throws(IllegalAccessException::class)
    override fun callWelcomeChoice() {
        startScreen(WelcomeChoiceActivity::class.java)
    }

    @Throws(IllegalAccessException::class)
    override fun navigateToCompleteSetupScreen() {
        startScreen(CompleteSetupActivity::class.java)
    }

    override fun navigateToReverseInvitationFlow(referralId: String) {
        // The referral id is passed as a plain argument under the literal "reverse_invite_id" key.
        startScreen(AcceptReverseInvitationActivity::class.java, Extra.PlainArgument("reverse_invite_id", referralId))
    }

    override fun navigateToSettingsScreen(settingsFragment: SettingsFragment) {
        activity.supportFragmentManager.beginTransaction().apply {
            // Replace removes whatever fragment is in the container, and the transaction is not
            // added to the back stack, so back does not bring the previous fragment back. The
            // caller supplies this instance, and it gets no tag, unlike the feed and channel
            // fragments.
            replace(R.id.frameFragmentContainer, settingsFragment)
            commit()
        }
    }

    override fun navigateToFeedScreen() {
        activity.supportFragmentManager.beginTransaction().apply {
            // The "FeedFragment" tag lets other code find this instance with findFragmentByTag;
            // each call creates a new FeedFragment.
            replace(R.id.frameFragmentContainer, FeedFragment(), "FeedFragment")
            commit()
        }
    }

    override fun navigateToChannelScreen() {
        activity.supportFragmentManager.beginTransaction().apply {
            replace(R.id.frameFragmentContainer, NewChannelFragment(), "NewChannelFragment")
            commit()
        }
    }

    override fun navigateToTryingToSetupLoop() {
        startScreen(TryingToSetupLoopActivity::class.java)
    }

    override fun navigateToSendPhotoScreen(photoUris: List<Uri>) {
        startScreen(SendPhotoActivity::class.java, Extra.PlainArgument("chosen_photos", photoUris))
    }

    // Starts the target screen, applying the extras and a shared element transition if one was requested.
    private fun startScreen(target: Class<out Activity>, vararg extras: Extra) {
        // The flag lives outside this class, so it is cleared first; otherwise a call made after
        // one with a SharedView would use the scene transition.
        isSharedElementTransition = false
        val intent = Intent(activity, target)
        // Extras are applied in the order given; several IntentFlags combine, because addFlags ORs
        // them into the flags already set.
        extras.forEach {
            when (it) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(it.view)
                }
                is Extra.PlainArgument -> handlePlainExtraElement(it.resourceIdentifier, it.argument, intent)
                is Extra.IntentFlags -> intent.addFlags(it.flags)
            }
        }
        if (isSharedElementTransition) {
            if (activity !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            // The collected view pairs are spread into makeSceneTransitionAnimation, whose bundle
            // carries the animation to startActivity.
            val pairs = transitionElementsList.toTypedArray()
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, *pairs).toBundle())
        } else {
            activity.startActivity(intent)
        }
    }
}
