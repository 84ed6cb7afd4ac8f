/*
 * Turns auth outcomes into screen changes from AuthActivity. Each public method picks a target
 * activity and a set of extras and passes them to startScreen. startScreen builds the Intent,
 * copies plain arguments into it, adds flags, and tracks shared views through the imported
 * extension state isSharedElementTransition and transitionElementsList. The home, personalization
 * and welcome starts clear the task, while login and register put PasswordActivity on top of the
 * auth screen. Opening the terms page reports failure through a callback instead of throwing.
 */
package com.galbetra.loop.mobile.android.screens.auth

import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.password.PasswordActivity
import com.galbetra.loop.mobile.android.screens.personalization.PersonalizationActivity
import com.galbetra.loop.mobile.android.screens.welcome.WelcomeActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

const val TERMS_AND_CONDITIONS_URL = "https://www.company.example/terms/"

class AuthRouter(private val context : AuthActivity) : AuthContracts.Router {

  override fun goToHomeScreen() {
    // NEW_TASK with CLEAR_TASK removes every activity already in the task, so Back from home
    // cannot return to the auth flow.
    startScreen<HomeActivity>(
        Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
  }

  override fun goToLoginScreen(email: String) {
    // PasswordActivity serves both login and sign-up: screen_mode true here selects login, and
    // false in goToRegisterScreen selects registration.
    startScreen<PasswordActivity>(
        Extra.PlainArgument("com.galbetra.loop.mobile.android.screen_mode", true),
        Extra.PlainArgument("com.galbetra.loop.mobile.android.email", email)
    )
  }

  override fun goToPersonalizationScreen(user : AuthUser) {
    startScreen<PersonalizationActivity>(
        Extra.PlainArgument("first_name", user.firstName),
        Extra.PlainArgument("last_name", user.lastName),
        Extra.PlainArgument("user_profile_photo", user.profilePhotoUrl),
        Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
  }

  override fun goToRegisterScreen(email: String) {
    startScreen<PasswordActivity>(
        Extra.PlainArgument("com.galbetra.loop.mobile.android.screen_mode", false),
        Extra.PlainArgument("com.galbetra.loop.mobile.android.email", email)
    )
  }

  override fun goToTermsAndPolicyScreen(onError: (NavigationError) -> Unit) {
    try {
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(TERMS_AND_CONDITIONS_URL))
      context.startActivity(intent)
    } catch (exception: ActivityNotFoundException) {
      onError(NavigationError.NoBrowserError())
    }

  }

  override fun navigateToWelcomeScreen() {
    startScreen<WelcomeActivity>(
        Extra.PlainArgument(AppUtils.BUNDLE_KEY_DIALOG, AppUtils.WELCOME_DIALOG),
        Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
  }

  // Applies the extras to the intent and starts the screen, with a scene transition when shared views are given.
  private inline fun <reified T : Activity> startScreen(vararg extras: Extra) {
    // The flag is shared extension state, so it is reset first; otherwise an earlier shared-view
    // start would make this start request a scene transition.
    isSharedElementTransition = false
    val intent = Intent(context, T::class.java)
    // Extras apply in the given order, and addFlags ORs flags in, so several IntentFlags entries
    // combine.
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
      if (context !is Activity) {
        throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
      }
      // The scene-transition options come from transitionElementsList, which holds the views
      // gathered while handling SharedView extras.
      context.startActivity(
          intent,
          ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray()).toBundle()
      )
    } else {
      context.startActivity(intent)
    }
  }
}
