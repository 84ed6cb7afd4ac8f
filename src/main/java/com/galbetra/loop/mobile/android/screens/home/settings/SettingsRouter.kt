/*
 * Routes the settings screen's navigation requests to other screens by starting activities from
 * the held Context, either through a target's own start helper or by building an Intent here.
 * Several routes share one pattern: reset the top-level isSharedElementTransition flag, copy a
 * list of Extra values onto the Intent, then start the activity with a scene-transition bundle
 * only if a SharedView set the flag. The flag and transitionElementsList live in the extensions
 * package and are shared state, so each route clears the flag first rather than inherit it from an
 * earlier navigation. Feedback opens Instabug instead of an activity.
 */
package com.galbetra.loop.mobile.android.screens.home.settings

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.util.Log
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.account.AccountActivity
import com.galbetra.loop.mobile.android.screens.frames.FramesActivity
import com.galbetra.loop.mobile.android.screens.help.HelpActivity
import com.galbetra.loop.mobile.android.screens.my_family.MyFamilyActivity
import com.galbetra.loop.mobile.android.screens.my_family.invite_spouse.InviteSpouseActivity
import com.galbetra.loop.mobile.android.screens.settings.channel.ChannelsListActivity
import com.galbetra.loop.mobile.android.screens.sms_photos.smsPhoto.SmsPhotoActivity
import com.galbetra.loop.mobile.android.screens.splash.SplashActivity
import com.galbetra.loop.mobile.android.screens.welcomechoice.WelcomeChoiceActivity
import com.instabug.library.Instabug

/**
 * Any Context works for the plain routes; only the scene-transition branch needs the context to be
 * an Activity.
 */
class SettingsRouter(val context: Context) : SettingsContracts.Router {
    override fun goToAccountScreen() {
        AccountActivity.start(context)
    }

    override fun goToChannelListScreen() {
            // ChannelsListActivity gets "SOURCE" set to "SETTING" so it can tell it was opened
            // from settings; the key and value must match what that activity reads.
            context.startActivity(Intent(context,ChannelsListActivity::class.java).apply { putExtra("SOURCE", "SETTING") })
    }

    override fun goToFramesListScreen() {
        FramesActivity.start(context)
    }

    override fun goToInviteSpouse() {
        // The flag is cleared and nothing in this method sets it again, so the plain startActivity
        // in the else branch is the one that runs.
        isSharedElementTransition = false
        val intent2 = Intent(context, InviteSpouseActivity::class.java)
        if (isSharedElementTransition) {
            if (context !is Activity) {
                // makeSceneTransitionAnimation takes an Activity as its first argument, so the
                // guard throws before that call can be reached with another Context type.
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            // The shared elements collected in transitionElementsList are spread as varargs into
            // the transition options.
            context.startActivity(
                intent2,
                ActivityOptions.makeSceneTransitionAnimation(
                    context,
                    *transitionElementsList.toTypedArray()
                ).toBundle()
            )
        } else context.startActivity(intent2)
    }

    override fun goToLoopListScreen() {
        // The loop list and the frames list both open FramesActivity.
        FramesActivity.start(context)
    }

    override fun goToMyFamilyScreen() {
        Log.d("myFamily", "SettingsRouter")

        isSharedElementTransition = false
        val intent2 = Intent(context, MyFamilyActivity::class.java)
        if (isSharedElementTransition) {
            if (context !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            context.startActivity(
                intent2,
                ActivityOptions.makeSceneTransitionAnimation(
                    context,
                    *transitionElementsList.toTypedArray()
                ).toBundle()
            )
        } else context.startActivity(intent2)
    }

    override fun goToReverseInvitationScreen() {
        // The array holds only one PlainArgument, "ReverseInvite" = true, so the loop below adds
        // that one extra and the activity starts without a transition.
        val extras = arrayOf<Extra>(Extra.PlainArgument("ReverseInvite", true))
        isSharedElementTransition = false
        val intent = Intent(context, WelcomeChoiceActivity::class.java)
        for (extra in extras) {
            // A SharedView sets the flag and passes its view to handleSharedTransitionElement, a
            // PlainArgument passes its key, value and this intent to handlePlainExtraElement, and
            // IntentFlags are OR'ed into the intent with addFlags.
            when (extra) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(extra.view)
                }
                is Extra.PlainArgument -> handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
                is Extra.IntentFlags -> intent.addFlags(extra.flags)
            }
        }
        // The decision waits until every extra has been handled, so a SharedView anywhere in the
        // array switches the whole launch to a scene transition.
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
        } else context.startActivity(intent)
    }

    override fun goToSendFeedbackScreen() {
        // Instabug.show() opens Instabug's own feedback UI; no Intent is built and the context is
        // not used.
        Instabug.show()
    }

    override fun goToSplashScreen() {
        SplashActivity.start(context)
    }

    override fun goToTextPhotosOnLoop() {
        isSharedElementTransition = false
        val intent = Intent(context, SmsPhotoActivity::class.java)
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
        } else context.startActivity(intent)
    }

    override fun goToUserManualScreen() {
        val url = "https://docs.example/"
        // HelpActivity receives the page address under its BUNDLE_URL key; no SharedView is
        // present, so it opens without a transition.
        val extras = arrayOf<Extra>(Extra.PlainArgument(HelpActivity.BUNDLE_URL, url))
        isSharedElementTransition = false
        val intent = Intent(context, HelpActivity::class.java)
        for (extra in extras) {
            when (extra) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(extra.view)
                }
                is Extra.PlainArgument -> handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
                is Extra.IntentFlags -> intent.addFlags(extra.flags)
            }
        }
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
        } else context.startActivity(intent)
    }
}
