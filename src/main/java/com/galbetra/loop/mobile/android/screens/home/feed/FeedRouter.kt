/*
 * Turns feed-screen navigation requests into activity launches, or into a fragment swap inside the
 * host activity. Three of the methods share one pattern: they set the shared
 * isSharedElementTransition flag to false, then check it to choose between starting the activity
 * with scene-transition options built from transitionElementsList and a plain startActivity call.
 * Since the flag is a shared extension property, writing it here also changes what any other
 * reader of it sees.
 */
package com.galbetra.loop.mobile.android.screens.home.feed

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.channel.ChannelMenuActivity
import com.galbetra.loop.mobile.android.screens.home.channel.ChannelFragment
import com.galbetra.loop.mobile.android.screens.my_family.MyFamilyActivity
import com.galbetra.loop.mobile.android.screens.my_family.invite_spouse.InviteSpouseActivity
import com.galbetra.loop.mobile.android.screens.settings.channel.ChannelsListActivity

class FeedRouter(val context: AppCompatActivity) : FeedContracts.Router {
    override fun navigateToCreateChannelScreen() {
        // Writes the shared flag before it is read below.
        isSharedElementTransition = false
        val intent = Intent(context, ChannelMenuActivity::class.java)
        if (isSharedElementTransition) {
            if (context !is Activity)
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            // Builds the scene transition from every view currently in transitionElementsList.
            val options = ActivityOptions
                    .makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray())
            context.startActivity(intent, options.toBundle())
        } else context.startActivity(intent)
    }

    override fun navigateToInviteSpouse() {
        isSharedElementTransition = false
        val intent = Intent(context, InviteSpouseActivity::class.java)
        if (isSharedElementTransition) {
            if (context !is Activity)
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            val options = ActivityOptions
                    .makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray())
            context.startActivity(intent, options.toBundle())
        } else context.startActivity(intent)
    }

    /**
     * Replaces whatever fragment is in frameForFragment with a new ChannelFragment tagged
     * "ChannelFragment"; it is not added to the back stack, and commit runs asynchronously,
     * throwing if called after the activity has saved its state.
     */
    override fun navigateToHomeScreen() {
        context.supportFragmentManager.beginTransaction()
                .replace(R.id.frameForFragment, ChannelFragment.newInstance(), "ChannelFragment")
                .commit()
        }

    override fun navigateToPendingInvitationsScreen() {
        // Passes a SOURCE extra with value FEED for ChannelsListActivity to read.
        context.startActivity(Intent(context,ChannelsListActivity::class.java).putExtra("SOURCE", "FEED"))
    }

    override fun navigateToMediaDetails() {

    }

    /**
     * Follows the same flag-then-launch pattern as navigateToCreateChannelScreen.
     */
    override fun navigateToMyFamily() {
        Log.d("-->", "FeedRouter")
        isSharedElementTransition = false
        val intent = Intent(context, MyFamilyActivity::class.java)
        if (isSharedElementTransition) {
            if (context !is Activity)
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            val options = ActivityOptions
                    .makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray())
            context.startActivity(intent, options.toBundle())
        } else context.startActivity(intent)
    }
}
