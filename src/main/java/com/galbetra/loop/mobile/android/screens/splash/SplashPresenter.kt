/*
 * Decides where the splash screen leads. On the first attach it asks the interactor whether the
 * user is logged in and handles the answer two seconds later. A logged-out user gets the sign-in
 * and sign-up buttons. For a logged-in user it checks whether their data is complete, then uses
 * default shared preferences and the installed version name to choose the welcome, main or
 * personalization screen. Rx subscriptions go into the inherited disposables, and button clicks
 * lead straight to their screens.
 */
package com.galbetra.loop.mobile.android.screens.splash

import android.content.pm.PackageManager
import android.preference.PreferenceManager

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.logE
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.screens.auth.NavigationError

import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

/**
 * How long the first splash scene lasts before the login answer is handled.
 */
private const val FIRST_SPLASH_SCENE_DURATION_MILLIS = 2000L

class SplashPresenter(
    private val interactor: SplashContracts.Interactor,
    router: SplashRouter,
    private val activity: SplashActivity
) : MvpPresenter<SplashContracts.View, SplashContracts.Router>(router), SplashContracts.Presenter {

    /**
     * Cleared after the first attach, so a re-attached view keeps its current state instead of
     * navigating again.
     */
    private var isFirstScreenInitalization = true

    // ----- internal logic -----------------------------------------------------------------------

    private fun onErrorOccurred(e: Throwable) {
        // A failed data check still sends the user to the main screen, then logs the error.
        uiTransition { it.navigateToMainScreen() }
        logE(e)
    }

    private fun onUserHasCompletedData() {
        val preference = PreferenceManager.getDefaultSharedPreferences(activity)
        // Both keys fall back to an empty string when they are absent.
        val preferenceValue = preference.getString("welcome_message_viewed", "")
        val versionCode = preference.getString("version_code", "")

        // Only this exact stored value counts as the welcome message having been seen; anything
        // else opens the welcome screen with needUpdate false.
        if (preferenceValue.equals("WelcomeMessageViewed")) {
            var versionName = ""
            try {
                val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                versionName = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            val versionFromPreferences = versionCode // versionCode actually hold the value of the version
            // For example, stored "2.3" and installed "2.3" go on to the is_skipped check, while
            // stored "2.2" opens the welcome screen with needUpdate false.
            if (versionFromPreferences.equals(versionName)) {
                // A missing is_skipped key reads as false, which leads to the welcome screen with
                // needUpdate true.
                if (!PreferenceManager.getDefaultSharedPreferences(activity)
                        .getBoolean("is_skipped", false)
                ) {
                    uiTransition { it.navigateToWelcomeScreen(needUpdate = true) }
                } else {
                    uiTransition { it.navigateToMainScreen() }
                }
            } else {
                uiTransition { it.navigateToWelcomeScreen(needUpdate = false) }
            }
        } else {
            uiTransition { it.navigateToWelcomeScreen(needUpdate = false) }
        }

    }

    private fun onUserHasNotCompletedData() {
        uiTransition { it.navigateToPersonalizationScreen() }
    }

    private fun onUserLoggedIn() {
        // Runs on the IO schedulers and is tracked in disposables, so it can be disposed with the
        // presenter.
        disposables.handle(
            interactor.hasUserCompleteData()
                .applyIoSchedulers()
                .subscribeBy(
                    onError = ::onErrorOccurred,
                    onSuccess = {
                        if (it) {
                            onUserHasCompletedData()
                        } else {
                            onUserHasNotCompletedData()
                        }
                    }
                )
        )
    }

    private fun onUserLoggedOut() {
        performUiAction { it.transitToButtonPerspective() }
    }

    private fun performNavigationToProperScreen() {
        // The delay applies to the result itself, so even an instant answer waits the full two
        // seconds. An error is only printed, so the splash stays where it is.
        disposables.handle(
            interactor.isUserLoggedIn()
                .delay(FIRST_SPLASH_SCENE_DURATION_MILLIS, TimeUnit.MILLISECONDS)
                .applyIoSchedulers()
                .subscribeBy(
                    onError = ::printStackTrace,
                    onSuccess = { isLoggedIn ->
                        if (isLoggedIn) {
                            onUserLoggedIn()
                        } else {
                            onUserLoggedOut()
                        }
                    }
                )
        )
    }

    private fun showBrowserNotFoundMessage() {
        performUiAction { it.showInternetBrowserNotFoundMessage() }
    }

    // ----- SplashContracts.Presenter ------------------------------------------------------------

    override fun onViewAttached() {
        if (isFirstScreenInitalization) {
            performNavigationToProperScreen()
        }

        isFirstScreenInitalization = false
    }

    override fun onSignInButtonClicked() {
        uiTransition { it.navigateToSignInScreen() }
    }

    override fun onSignUpButtonClicked() {
        uiTransition { it.navigateToSignUpScreen() }
    }

    override fun onTermsAndPolicyClicked() {
        // Passes onNavigationError as the callback, so a failed browser launch comes back to this
        // presenter.
        uiTransition { it.goToTermsAndPolicyScreen(::onNavigationError) }
    }

    override fun onNavigationError(error: NavigationError) {
        // Only NoBrowserError has a branch here.
        when (error) {
            is NavigationError.NoBrowserError -> {
                showBrowserNotFoundMessage()
            }
        }
    }
}
