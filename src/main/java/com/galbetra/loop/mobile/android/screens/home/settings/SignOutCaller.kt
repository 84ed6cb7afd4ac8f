/*
 * Signs the user out by chaining backend push-token removal, Firebase and Google sign-out, and a
 * fixed series of local cleanup steps into one Completable. Token removal is bounded by a timeout
 * and its errors are replaced with Unit, so a failed or slow backend call still lets the Firebase
 * step run. The cleanup steps run in the order they are declared, only after the chain completes
 * and only once the caller subscribes: database deletion, preference resets, Facebook logout,
 * clearing default preferences and storing or blanking the email.
 */
package com.galbetra.loop.mobile.android.screens.home.settings

import android.content.Context
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.extensions.longPref
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.screens.auth.GoogleAuthCredentialProvider
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Limits the wait for push-token removal; after 5 seconds the timeout error is swallowed by
 * onErrorReturn and sign-out goes on.
 */
private const val SING_OUT_TIMEOUT_SECONDS = 5L

/**
 * @param activity a reference to activity from which signUserOut() is called
 * @param email a user email used to know which user is currently signed out
 * @param pushTokenHandler a class responsible for remove push tokens from backend
 * @param globalDataProvider a class responsible to delete database instance
 */
class SignOutCaller(
    private val activity: AppCompatActivity,
    var email: String = "",
    var refreshToken: String = "",
    private val pushTokenHandler: PushTokenHandler,
    private val globalDataProvider: LoopRepository.GlobalDataProvider
) {

    // save user email in Shared
    private fun saveUserEmail(context: Context, clearEmail: Boolean) {
        val sharedPref = context.getSharedPreferences("LogoutUser", Context.MODE_PRIVATE)
        val ediTor = sharedPref.edit()
        // A true clearEmail writes an empty string rather than removing the key, so "email" stays
        // present in "LogoutUser".
        if (clearEmail) ediTor.putString("email", "")
        else ediTor.putString("email", email)
        ediTor.apply()
    }

    private fun saveUserProfileToPreferences() {
        // Each local var is a preference delegate, so the assignments below write those keys back
        // to their empty or false defaults.
        var userLoginType: String by stringPref("login_type", "")
        var welcomeMessageViewed: String by stringPref("welcome_message_viewed", "")
        var versionName: String by stringPref("version_code", "")
        var booleanPref: Boolean by booleanPref("is_login", false)
        userLoginType = ""
        welcomeMessageViewed = ""
        versionName = ""
        booleanPref = false
    }

    private fun setIsFirstEntranceSharedFlag(isFirst: Boolean) {
        // Assigning through the delegate stores the value under "is_first_entrance"; signUserOut
        // passes true.
        var isFirstEntrance: Boolean by booleanPref("is_first_entrance", false)
        isFirstEntrance = isFirst
    }


    private fun signOutFromFirebase(): Single<Unit> {
        // The Single succeeds on the first auth-state callback, which Firebase also delivers when
        // the listener is registered; a Single emitter ignores any later onSuccess calls.
        return Single.create { emitter ->
            FirebaseAuth.getInstance().addAuthStateListener {
                emitter.onSuccess(Unit)
            }
            FirebaseAuth.getInstance().signOut()
            GoogleAuthCredentialProvider(activity).sighOut()

        }
    }

    // function to sign out user from application

    fun signUserOut(context: Any): Completable {


        // The token call is expected to yield Unit, since onErrorReturn maps every error,
        // including the timeout, to Unit before flatMap starts the Firebase sign-out.
        return pushTokenHandler.removeTokenFromApi()
            .timeout(SING_OUT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .onErrorReturn { }
            .flatMap { signOutFromFirebase() }
            .ignoreElement()
            .doOnComplete {
                // This and the following doOnComplete blocks run in the order declared and only if
                // the Firebase step succeeds.
                globalDataProvider.deleteDatabase()
            }
            .doOnComplete {
                setIsFirstEntranceSharedFlag(true)
            }
            .doOnComplete {
                saveUserProfileToPreferences()
            }.doOnComplete {
                // log out from facebook
                if (AccessToken.getCurrentAccessToken() == null) {
                    // With no current Facebook access token, LoginManager.logOut is skipped.
                    return@doOnComplete // already logged out
                }
                LoginManager.getInstance().logOut()
            }.doOnComplete {
                // clear default preferences and save user email into Shared pref
                val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context as Context)
                // "isEmailLogin" is read from the separate "LogoutUser" file, so clearing the
                // default preferences below does not erase it; the earlier cast throws
                // ClassCastException if context is not a Context.
                val sharedPref = activity.getSharedPreferences("LogoutUser", Context.MODE_PRIVATE)
                val isEmailLogin = sharedPref.getBoolean("isEmailLogin", false)

                PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .clear()
                    .apply()

                // Passing !isEmailLogin keeps the email only for email logins: isEmailLogin true
                // gives clearEmail false and stores the address, and false stores an empty string.
                saveUserEmail(activity, !isEmailLogin)
                var signupDateTime: Long by longPref("date_of_signup", 0L)
                // The signup time is reset after the default preferences are cleared, so it is
                // written again as 0 instead of being left absent.
                signupDateTime = 0
            }
    }
}
