/*
 * Runs the sign-in screen: it checks the email and password input, runs email, Facebook, Google
 * and Apple sign-in through the interactor on IO schedulers, and picks the next screen from each
 * result. An email login goes checkAndLogin → onEmailFormSubmitted → isEmailRegistered →
 * performLogin → applyLoginResponse. For a complete profile it continues observeChannels →
 * refreshChannelsOnView → getFrames → showFrames, which opens welcome choice, setup completion or
 * home. Social logins end in applyGoogleAuthResult or applyFacebookAuthResult and then
 * goToNextScreen. The channel and frame steps share the channels and frames fields, and the flags
 * are written to preference-backed properties and the "LogoutUser" preferences file.
 */
package com.galbetra.loop.mobile.android.screens.signin

import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.SharedPreferences
import android.net.Uri
import android.preference.PreferenceManager
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.extensions.getSimpleClassName
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.startActivity
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.repository.model.api.entities.ChannelApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.responses.GetChannelsResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.auth.AuthException
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.galbetra.loop.mobile.android.screens.auth.CredentialsValidator
import com.galbetra.loop.mobile.android.screens.auth.FacebookAuthCancelledException
import com.galbetra.loop.mobile.android.screens.complete_setup.CompleteSetupActivity
import com.galbetra.loop.mobile.android.screens.password.LoginResult
import com.galbetra.loop.mobile.android.screens.welcomechoice.WelcomeChoiceActivity
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthWebException
import com.google.firebase.auth.AuthResult as FirebaseAuthResult
import com.google.firebase.auth.OAuthProvider
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.Response

/**
 * The activity is used for strings, preferences, starting and finishing activities, and as the
 * host for Apple's provider sign-in.
 */
class SignInPresenter(
    private val activity: SignInActivity,
    interactor: SignInInteractor,
    credentialsValidator: CredentialsValidator,
    router: SignInRouter
) : MvpPresenter<SignInContracts.View, SignInContracts.Router>(router), SignInContracts.Presenter {
    private val interactor: SignInInteractor = interactor
    private val credentialsValidator: CredentialsValidator = credentialsValidator
    /**
     * Kept as SignInRouter for the forget-password and personalization navigation calls.
     */
    private val router: SignInRouter = router
    /**
     * Starts empty. refreshChannelsOnView replaces it with the response body's list, which may be
     * null, and showFrames treats null and empty alike.
     */
    private var channels: List<ChannelApiEntity>? = ArrayList()
    /**
     * Overwritten by showFrames each time a frame list arrives.
     */
    private var frames: List<Frame>? = ArrayList()
    /**
     * Delegated through booleanPref under "is_login" with default true. goToNextScreen sets it to
     * true.
     */
    private var isLogin by booleanPref("is_login", true)
    /**
     * Set to false only by gotoWelcome.
     */
    private var isSkipped by booleanPref("is_skipped", false)
    /**
     * This and the next two are written only by saveUserProfileToPreferences, which only the Apple
     * sign-in path calls.
     */
    private var firstName by stringPref("user_first_name", "")
    private var lastName by stringPref("user_last_name", "")
    private var userPhoto by stringPref("user_photo", "")


    override fun checkAndLogin(email: String, password: String) {
        if (credentialsValidator.isEmailValid(email).not()) return performUiAction {
            CheckAndLoginInvalidEmail(it)
        }
        if (password.isEmpty()) return performUiAction {
            CheckAndLoginInvalidPassword(it)
        } else {
            onEmailFormSubmitted(email, password)
        }
    }

    /**
     * Requests the email and name scopes. If Firebase already holds a pending result from a
     * sign-in flow under way, this listens to it rather than starting a second provider flow. Both
     * branches end in handleAppleLLoginResponse.
     */
    override fun onAppleSignInButtonClicked() {
        val provider = OAuthProvider.newBuilder("apple.com")
        provider.setScopes(mutableListOf("email", "name"))
        val firebaseAuth = FirebaseAuth.getInstance()
        val pending = firebaseAuth.pendingAuthResult
        if (pending != null) {
            pending.addOnCompleteListener {
                handleAppleLLoginResponse(it)
            }
        } else {
            logD("pending: null")
            FirebaseAuth.getInstance()
                .startActivityForSignInWithProvider(this.activity, provider.build())
                .addOnCompleteListener {
                    handleAppleLLoginResponse(it)
                }
        }
    }

    /**
     * An invalid email does nothing here. Progress is shown on subscribe and hidden on success or
     * error. An error goes to showEmailRegisteredQueryError, and a Boolean result goes to
     * performNavigationAfterEmailInput.
     */
    override fun onEmailFormSubmitted(email: String, password: String) {
        if (credentialsValidator.isEmailValid(email)) {
            disposables.handle(
                interactor.isEmailRegistered(email)
                    .applyIoSchedulers()
                    .doOnSubscribe { performUiAction { it.showProgress() } }
                    .doOnSuccess { performUiAction { it.hideProgress() } }
                    .doOnError { performUiAction { it.hideProgress() } }
                    .doOnSuccess {
                        // Runs whenever the registration query succeeds, whether or not the email
                        // turns out to be registered.
                        loggedInFromEmail()
                    }
                    .subscribeBy(
                        onError = { throwable -> showEmailRegisteredQueryError(throwable) },
                        onSuccess = { isEmailRegistered ->
                            performNavigationAfterEmailInput(
                                isEmailRegistered,
                                email,
                                password
                            )
                        }
                    )
            )
        }
    }

    /**
     * loggedInFromSocial runs as soon as the interactor emits, even when the emitted AuthResult
     * reports failure. Thrown errors go to showFacebookError, and every emitted result goes to
     * applyFacebookAuthResult.
     */
    override fun onFacebookSignInButtonClicked() {
        disposables.handle(
            interactor.signInWithFacebook()
                .applyIoSchedulers()
                .doOnSubscribe { performUiAction { it.showProgress() } }
                .doOnError { performUiAction { it.hideProgress() } }
                .doOnSuccess {
                    loggedInFromSocial()
                }
                .subscribeBy(
                    onError = { throwable -> showFacebookError(throwable) },
                    onSuccess = { authResult -> applyFacebookAuthResult(authResult) }
                )
        )
    }

    /**
     * Only a valid email is passed on to pre-fill the next screen. Otherwise an empty string is
     * passed.
     */
    override fun onForgetPassword(email: String) {
        if (credentialsValidator.isEmailValid(email)) {
            router.navigateToForgetPasswordScreen(email)
        } else {
            router.navigateToForgetPasswordScreen("")
        }
    }

    /**
     * Follows the Facebook flow but uses the Google error and result handlers.
     */
    override fun onGoogleSignInButtonClicked() {
        disposables.handle(
            interactor.signInWithGoogle()
                .applyIoSchedulers()
                .doOnSubscribe { performUiAction { it.showProgress() } }
                .doOnError { performUiAction { it.hideProgress() } }
                .doOnSuccess {
                    loggedInFromSocial()
                }
                .subscribeBy(
                    onError = { throwable -> showGoogleAuthError(throwable) },
                    onSuccess = { authResult -> applyGoogleAuthResult(authResult) }
                )
        )
    }

    /**
     * Splits the display name on "/". "Ann/Lee" gives first "Ann" and last "Lee". "Ann" gives
     * first "Ann" and an empty last name. "Ann/Lee/X" drops "X". A null name leaves both empty. A
     * missing photo falls back to Uri.EMPTY, whose string form is empty.
     */
    private fun handleAppleLLoginResponse(task: Task<FirebaseAuthResult>) {
        if (task.isSuccessful) {
            logD("activitySignIn:onSuccess:" + task.result.user, activity.getSimpleClassName())
            val firebaseUser = task.result.user
            var firstName = ""
            var lastName = ""
            // The display name is split into first and last name on "/"
            val splitString = firebaseUser?.displayName?.split("/")
            if (splitString != null && splitString.size == 1) {
                firstName = splitString[0]
            } else if (splitString != null && splitString.size > 1) {
                firstName = splitString[0]
                lastName = splitString[1]
            }
            val user = AuthUser(
                firstName,
                lastName,
                (firebaseUser?.photoUrl ?: Uri.EMPTY).toString()
            )
            // Always marked successful. The exception wraps the task's exception message, or an
            // empty message when the task has none.
            val authResult =
                AuthResult(
                    isSuccessful = true,
                    user = user,
                    exception = AuthException(task.exception?.message ?: ""), isCancelled = false

                )
            // The result reuses the Google handlers, so a backend failure with no message shows
            // the google_auth_error text.
            interactor.createUserOnBackendApple(
                authResult
            )
                .applyIoSchedulers()
                .doOnSubscribe { performUiAction { it.showProgress() } }
                .doOnError { performUiAction { it.hideProgress() } }
                .doOnSuccess {
                    loggedInFromSocial()
                }
                .subscribeBy(
                    onError = { throwable -> showGoogleAuthError(throwable) },
                    onSuccess = { authResult -> applyGoogleAuthResult(authResult) }
                )
            // Runs right after the backend call is subscribed and does not wait for it to finish.
            saveUserProfileToPreferences(
                firstName,
                lastName,
                (firebaseUser?.photoUrl ?: Uri.EMPTY)
            )
        } else {
            logD("activitySignIn:onFailure " + task.exception, activity.getSimpleClassName())
            // Only a FirebaseAuthWebException hides progress. Any other failure is only logged.
            if (task.exception is FirebaseAuthWebException) {
                performUiAction { it.hideProgress() }
            }
        }
    }

    /**
     * Writes isEmailLogin into the private "LogoutUser" preferences file. apply() stores it
     * asynchronously. loggedInFromSocial writes the same key as false.
     */
    private fun loggedInFromEmail() {
        val sharedpreferences: SharedPreferences = activity.getSharedPreferences(
            "LogoutUser",
            Context.MODE_PRIVATE
        )
        val editor: SharedPreferences.Editor = sharedpreferences.edit()
        editor.putBoolean("isEmailLogin", true)
        editor.apply()
    }

    private fun loggedInFromSocial() {
        val sharedpreferences: SharedPreferences = activity.getSharedPreferences(
            "LogoutUser",
            Context.MODE_PRIVATE
        )
        val editor: SharedPreferences.Editor = sharedpreferences.edit()
        editor.putBoolean("isEmailLogin", false)
        editor.apply()
    }

    /**
     * An invalid email queues ShowFadedCorrectButton but does not return, so the password check
     * still runs. A bad email with a non-empty password yields ShowFadedCorrectButton and then
     * ShowRegisterNowCorrectButton.
     */
    override fun showCorrectButton(email: String, password: String) {
        if (credentialsValidator.isEmailValid(email).not()) performUiAction {
            ShowFadedCorrectButton(it)
        }
        if (password.isEmpty()) return performUiAction {
            ShowFadedCorrectButtonOnSecondCheck(it)
        } else {
            performUiAction {
                ShowRegisterNowCorrectButton(it)
            }
        }
    }

    /**
     * A NoSuchElementException is treated as a cancellation and shows the cancel dialog. Any other
     * throwable shows the generic Google error text.
     */
    private fun showGoogleAuthError(throwable: Throwable) {
        performUiAction { it.hideProgress() }

        when (throwable) {
            is NoSuchElementException -> {
                performUiAction { it.hideProgress() }
                showCancelledDialog()
            }

            else -> performUiAction { it.showError(activity.getString(R.string.google_auth_error)) }
        }
    }

    /**
     * Success goes to goToNextScreen. A failure shows the backend message if it is non-blank, and
     * otherwise the generic Google error. A null exception counts as blank through orEmpty.
     */
    private fun applyGoogleAuthResult(authResult: AuthResult) {
        val exceptionMessage = authResult.exception?.message.orEmpty()

        when (authResult.isSuccessful) {
            true -> goToNextScreen(authResult)

            else -> when (exceptionMessage.isBlank()) {
                false -> showBackendError(exceptionMessage)

                else -> showGoogleAuthError()
            }
        }
    }

    /**
     * A FacebookAuthCancelledException opens the cancel dialog. Any other throwable is passed to
     * ShowFacebookError.
     */
    private fun showFacebookError(throwable: Throwable) {
        performUiAction { it.hideProgress() }

        when (throwable) {
            is FacebookAuthCancelledException -> performUiAction { showCancelledDialog() }

            else -> performUiAction { ShowFacebookError(throwable)(it) }
        }
    }

    private fun showFacebookUnknownError() {
        performUiAction { it.hideProgress() }
        performUiAction { it.showError(activity.getString(R.string.facebook_auth_error)) }
    }

    private fun showGoogleAuthError() {
        performUiAction { it.hideProgress() }
        performUiAction { it.showError(activity.getString(R.string.google_auth_error)) }
    }

    private fun showBackendError(message: String) {
        performUiAction { it.hideProgress() }
        performUiAction { it.showError(message) }
    }

    private fun showCancelledDialog() {
        performUiAction { it.showSigInCancelDialog() }
    }

    /**
     * In the else branch isSuccessful is already false, so the choice rests only on whether the
     * message is blank.
     */
    private fun applyFacebookAuthResult(authResult: AuthResult) {
        val exceptionMessage = authResult.exception?.message.orEmpty()

        when (authResult.isSuccessful) {
            true -> goToNextScreen(authResult)

            else -> when (authResult.isSuccessful.not() && exceptionMessage.isNotBlank()) {
                true -> showBackendError(exceptionMessage)
                else -> showFacebookUnknownError()
            }
        }
    }

    private fun saveUserProfileToPreferences(firstName: String, lastName: String, photo: Uri) {
        this.firstName = firstName
        this.lastName = lastName
        userPhoto = photo.toString()
    }

    /**
     * Sets isLogin first, then reads "welcome_message_viewed" from the default preferences. If the
     * value contains the marker, the user goes to personalization. A missing value gives "" or
     * null, and the null-safe contains yields false or null, so both fall to NavigateHomeWelcome.
     */
    private fun goToNextScreen(authResult: AuthResult) {
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(activity)
        val hasSeenWelcomeMessage =
            preferenceManager.getString("welcome_message_viewed", "")

        isLogin = true

        when (hasSeenWelcomeMessage?.contains("WelcomeMessageViewed")) {
            true -> uiTransition { it.navigateToPersonalizationScreen(authResult.user) }

            else -> uiTransition { NavigateHomeWelcome(it) }
        }
    }

    /**
     * A registered email starts the real login. An unregistered one only shows
     * ShowEmailNotRegisteredError. Both run inside uiTransition.
     */
    private fun performNavigationAfterEmailInput(
        isEmailRegistered: Boolean,
        email: String,
        password: String
    ) {
        uiTransition {
            when (isEmailRegistered) {
                true -> performLogin(email, password)

                else -> performUiAction { ShowEmailNotRegisteredError(it) }
            }
        }
    }

    private fun showEmailRegisteredQueryError(throwable: Throwable) {
        performUiAction {
            it.hideProgress()
            ShowEmailRegisteredQueryError(throwable)(it)
        }
    }

    /**
     * The chain has no hideProgress step. applyError and applyLoginResponse each hide it
     * themselves.
     */
    private fun performLogin(email: String, password: String) {
        disposables.handle(
            interactor
                .loginUser(email, password)
                .applyIoSchedulers()
                .doOnSubscribe { performUiAction { it.showProgress() } }
                .subscribeBy(
                    onError = { throwable -> applyError(throwable) },
                    onSuccess = { loginResult -> applyLoginResponse(loginResult) }
                )
        )
    }

    private fun applyError(throwable: Throwable) {
        performUiAction { it.hideProgress() }
        performUiAction { ApplyErrorShowMessage(throwable)(it) }
    }

    /**
     * A success with complete personal data starts the channel → frame chain and the SMS call. A
     * success with incomplete data starts the SMS call and routes to personalization with the
     * missing data. Anything else shows not_found_error.
     */
    private fun applyLoginResponse(result: LoginResult) {
        performUiAction { it.hideProgress() }

        when {
            result.isSuccessful && result.isUserPersonalDataComplete -> {
                observeChannels()
                getSmsPhotoDetail()
            }

            result.isSuccessful && result.isUserPersonalDataComplete.not() -> {
                getSmsPhotoDetail()
                router.navigateToPersonalizationScreen(result.incompleteUserPersonalData)
            }

            else -> performUiAction { it.showError(activity.getString(R.string.not_found_error)) }
        }
    }

    /**
     * On success hideProgress can run twice, once from doOnSuccess and once from doFinally.
     * Results go to refreshChannelsOnView, and errors go to applyError.
     */
    private fun observeChannels() {
        disposables.handle(
            interactor
                .observeChannels()
                .applyIoSchedulers()
                .doOnSubscribe { performUiAction { it.showProgress() } }
                .doOnError { performUiAction { it.hideProgress() } }
                .doOnSuccess { performUiAction { it.hideProgress() } }
                .doFinally { performUiAction { it.hideProgress() } }
                .subscribeBy(
                    onError = { throwable -> applyError(throwable) },
                    onSuccess = { refreshChannelsOnView(it) }
                )
        )
    }

    /**
     * Added to disposables with plusAssign rather than handle. The frames go to showFrames.
     */
    private fun getFrames() {
        disposables += interactor.getFrames()
            .applyIoSchedulers()
            .doOnSubscribe { performUiAction { it.showProgress() } }
            .doOnError { performUiAction { it.hideProgress() } }
            .doOnSuccess { performUiAction { it.hideProgress() } }
            .doFinally { performUiAction { it.hideProgress() } }
            .subscribeBy(
                onError = { throwable -> applyError(throwable) },
                onSuccess = { showFrames(it) }
            )
    }

    /**
     * A failed response leaves channels as it was. A successful one with a null body sets it to
     * null. Either way the frames are fetched next.
     */
    private fun refreshChannelsOnView(channelResponse: Response<GetChannelsResponse>) {
        when (channelResponse.isSuccessful) {
            true -> channels = channelResponse.body()?.channels
            else -> {}
        }
        getFrames()
    }

    /**
     * No channels (null or empty) and no frames opens welcome choice. No channels but at least one
     * frame opens setup completion. Any channels opens home, whatever the frames. For example,
     * channels [] with frames [f1] opens CompleteSetupActivity.
     */
    private fun showFrames(frames: List<Frame>) {
        this.frames = frames
        if ((channels != null && channels?.size == 0) || (channels == null)) {
            if (this.frames == null || this.frames?.size == 0) {
                gotoWelcome()
                return
            }
        }
        if ((channels != null && channels?.size == 0) || (channels == null)) {
            if (this.frames != null && this.frames?.size!! > 0) {
                gotoSetupCompletionActivity()
                return
            }
        }
        navigateToHomeScreen()
    }

    /**
     * Uses the same welcome-message marker check as goToNextScreen. If the marker is present, the
     * home screen opens. Otherwise a nested uiTransition runs NavigateHomeWelcome.
     */
    private fun navigateToHomeScreen() {
        uiTransition {
            val preferenceManager = PreferenceManager.getDefaultSharedPreferences(activity)
            val hasSeenWelcomeMessage =
                preferenceManager.getString("welcome_message_viewed", "")
            when {
                hasSeenWelcomeMessage.contains("WelcomeMessageViewed") -> {
                    it.navigateToHomeScreen()
                }

                else -> uiTransition { NavigateHomeWelcome(it) }
            }
        }
    }

    /**
     * Resets isSkipped, then starts WelcomeChoiceActivity in a new, cleared task and finishes this
     * activity.
     */
    private fun gotoWelcome() {
        isSkipped = false
        activity.startActivity<WelcomeChoiceActivity>(Extra.IntentFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }

    /**
     * Starts CompleteSetupActivity the same way but changes no preferences.
     */
    private fun gotoSetupCompletionActivity() {
        activity.startActivity<CompleteSetupActivity>(Extra.IntentFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }

    /**
     * The subscription is tracked in disposables, but nothing here reads its result or its error.
     */
    private fun getSmsPhotoDetail() {
        disposables.handle(
            interactor.callSmsChannelApi().applyIoSchedulers()
                .subscribeBy(
                    onError = { },
                    onSuccess = { }
                )
        )
    }
}
