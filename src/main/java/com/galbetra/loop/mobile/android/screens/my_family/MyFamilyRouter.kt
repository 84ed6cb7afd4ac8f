/*
 * Turns the my-family screen's navigation requests into activity launches from the given
 * MyFamilyActivity. Some destinations hand off to the target's own start helper. The
 * create-channel, join and manual paths build an Intent here and run each Extra through shared
 * extension state: plain arguments go into the intent, flags are added, and a shared view sets
 * isSharedElementTransition so the launch carries a scene-transition bundle built from
 * transitionElementsList. That flag is set back to false at the start of each of these paths, so a
 * value left over from an earlier launch is overwritten first.
 */
package com.galbetra.loop.mobile.android.screens.my_family

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.account.AccountActivity
import com.galbetra.loop.mobile.android.screens.channel.ChannelMenuActivity
import com.galbetra.loop.mobile.android.screens.help.HelpActivity
import com.galbetra.loop.mobile.android.screens.invitations.selectchannels.SelectChannelsActivity
import com.galbetra.loop.mobile.android.screens.join_family.JoinFamilyActivity
import com.galbetra.loop.mobile.android.screens.my_family.share_channel.ShareChannelActivity

class MyFamilyRouter(private val context: MyFamilyActivity) : MyFamilyContracts.Router {

    override fun navigateToAddAnotherPerson() {
        // The "FEED" value is handed to SelectChannelsActivity's start helper as-is.
        SelectChannelsActivity.start(context, "FEED")
    }

    override fun navigateToCreateChannel() {
        // No extras are read in this method, so after this assignment the check below takes the
        // plain startActivity branch.
        isSharedElementTransition = false
        val intent = Intent(context, ChannelMenuActivity::class.java)
        if (isSharedElementTransition) {
            if (context !is Activity) {
                // Scene transitions need an Activity, so a non-Activity context fails here instead
                // of launching.
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            context.startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray())
                            .toBundle())
        } else {
            context.startActivity(intent)
        }
    }

    override fun navigateToEditProfile() {
        AccountActivity.start(context)
    }
    
    override fun navigateToJoinMyLoop() {
        // The one plain argument asks JoinFamilyActivity to open in its reverse-invite mode, keyed
        // "ReverseInvite".
        val extras = arrayOf<Extra>(Extra.PlainArgument("ReverseInvite", true))
        isSharedElementTransition = false
        val intent = Intent(context, JoinFamilyActivity::class.java)
        // Each Extra is applied by kind; only a SharedView switches the launch to a scene
        // transition.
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
        // The flag is true only if a SharedView was among the extras above, which this array does
        // not contain.
        if (isSharedElementTransition) {
            if (context !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            context.startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray())
                            .toBundle())
        } else {
            context.startActivity(intent)
        }
    }
    
    override fun navigateToUserManual() {
        // The manual address is passed under HelpActivity.BUNDLE_URL, so HelpActivity reads it
        // with that key.
        val extras = arrayOf<Extra>(Extra.PlainArgument(HelpActivity.BUNDLE_URL,
                "https://manual.familyframe.example/"))
        isSharedElementTransition = false
        val intent = Intent(context, HelpActivity::class.java)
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
        // The same launch rule as the other inline paths: a scene-transition bundle only when a
        // shared view was registered.
        if (isSharedElementTransition) {
            if (context !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            context.startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray())
                            .toBundle())
        } else {
            context.startActivity(intent)
        }
    }
    
    override fun navigateToShareChannel(userId: String, name: String) {
        ShareChannelActivity.start(context, userId, name)
    }
}
