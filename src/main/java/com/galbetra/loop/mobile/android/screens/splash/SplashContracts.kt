/*
 * MVP contracts for the splash screen: the view the activity implements, the router's navigation
 * targets, the click callbacks the presenter handles, and the interactor's login and profile
 * checks, which it returns as RxJava Singles.
 */
package com.galbetra.loop.mobile.android.screens.splash

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.screens.auth.NavigationError
import io.reactivex.Single

interface SplashContracts {
    interface View : Contracts.View {
        fun transitToButtonPerspective()
        fun showInternetBrowserNotFoundMessage()
    }

    interface Router : Contracts.Router {
        fun navigateToSignInScreen()
        fun navigateToSignUpScreen()
        fun navigateToMainScreen()
        fun navigateToWelcomeScreen(needUpdate : Boolean)
        /**
         * Navigation failures come back through this callback rather than as an exception; the
         * presenter has onNavigationError with the same NavigationError parameter for them.
         */
        fun goToTermsAndPolicyScreen(navigationError:(error: NavigationError) -> Unit)

        fun navigateToPersonalizationScreen()
    }

    interface Presenter : Contracts.Presenter {
        fun onSignUpButtonClicked()
        fun onNavigationError(error: NavigationError)
        fun onSignInButtonClicked()
        fun onTermsAndPolicyClicked()
    }

    interface Interactor : Contracts.Interactor {
        /**
         * Both checks return a Single, so callers get one value or one error.
         */
        fun isUserLoggedIn(): Single<Boolean>
        fun hasUserCompleteData(): Single<Boolean>
    }
}
