/*
 * Runs the create-an-account screen. It checks email and password input, asks the interactor
 * whether an email is already registered, registers new users, and runs Facebook, Google and Apple
 * sign-in. Each flow subscribes to an interactor Single on the IO schedulers and shows progress
 * when it subscribes. When the Single finishes, progress is hidden, and then either an error is
 * shown through performUiAction or the screen moves on through uiTransition. Successful flows
 * write to the LogoutUser preferences whether the login came from email or from a social provider.
 * Registration also clears the stored profile names and photo and records the sign-up time.
 */
package com.galbetra.loop.mobile.android.screens.createanaccount

import android.app.Activity
import android.content.SharedPreferences.Editor
import android.net.Uri
import android.preference.PreferenceManager
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.extensions.getSimpleClassName
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.longPref
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.screens.auth.AuthException
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.galbetra.loop.mobile.android.screens.auth.CredentialsValidator
import com.galbetra.loop.mobile.android.screens.auth.FacebookAuthCancelledException
import com.galbetra.loop.mobile.android.screens.auth.NextScreen
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthWebException
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.AuthResult as FirebaseAuthResult

/**
 * The activity serves as the Context for preferences and string resources, and as the host
 * activity for the Apple sign-in flow. Forgot-password and login navigation go straight to the
 * router.
 */
class CreateAnAccountPresenter(
  private val activity: CreateAnAccountActivity,
  private val interactor: CreateAnAccountInteractor,
  private val credentialsValidator: CredentialsValidator,
  private val router: CreateAnAccountRouter
) : MvpPresenter<CreateAnAccountContracts.View, CreateAnAccountContracts.Router>(router),
    CreateAnAccountContracts.Presenter {

  /**
   * This is the error branch of registration. The throwable is never inspected, so every failure
   * hides progress and shows the same generic error dialog.
   */
  private fun applyError(
    error: Throwable
  ) {
    performUiAction { hideProgress() }
    performUiAction { showErrorDialog() }
  }

  private fun applyFacebookAuthResult(
    authResult: AuthResult
  ) {
    // A failed result with a non-blank exception message shows that message in a dialog. For
    // example, the message "Invalid token" leads to showBackendError("Invalid token"). A failure
    // with no message falls back to the Facebook error string resource.
    val errorMessage = authResult.exception?.message.orEmpty()
    when {
      authResult.isSuccessful -> goToNextScreen(authResult)
      !authResult.isSuccessful && errorMessage.isNotBlank() -> showBackendError(errorMessage)
      else -> showFacebookUnknownError()
    }
  }

  private fun applyGoogleAuthResult(
    authResult: AuthResult
  ) {
    // Apple backend responses also come through here. So an Apple failure with no message shows
    // the Google error string.
    val errorMessage = authResult.exception?.message.orEmpty()
    when {
      authResult.isSuccessful -> goToNextScreen(authResult)
      errorMessage.isNotBlank() -> showBackendError(errorMessage)
      else -> showGoogleAuthError()
    }
  }

  /**
   * On success the order is: navigate, then clear any profile names and photo kept from an earlier
   * social sign-in, then record the sign-up time.
   */
  private fun applyRegistrationResponse(
    isSuccessful: Boolean
  ) {
    performUiAction { hideProgress() }
    if (isSuccessful) {
      navigateToPersonalizationScreen()
      wipeSavedProfileData()
      saveCurrentDateOfSignup()
    } else {
      performUiAction { showErrorDialog() }
    }
  }

  /**
   * Sets is_login to true before any destination is chosen. The welcome screen is shown until the
   * default preferences hold a welcome_message_viewed value containing WelcomeMessageViewed. After
   * that, HOME goes to the home screen. Any other nextScreen goes to personalization with the
   * result's user, which must be non-null at that point or the !! throws.
   */
  private fun goToNextScreen(
    authResult: AuthResult
  ) {
    val userData = PreferenceManager.getDefaultSharedPreferences(activity)
    val message = userData.getString("welcome_message_viewed", "")
    var booleanPref by booleanPref("is_login", true)
    booleanPref = true
    if (message.contains("WelcomeMessageViewed")) {
      uiTransition {
        when (authResult.nextScreen) {
          NextScreen.HOME -> goToHomeScreen()
          else -> navigateToPersonalizationScreen(authResult.user!!)
        }
      }
    } else {
      uiTransition { navigateToWelcomeScreen() }
    }
  }

  /**
   * Converts a Firebase Apple sign-in task into the app's AuthResult and sends it to the backend.
   * The backend reply is handled by the Google result and error handlers.
   */
  private fun handleAppleLLoginResponse(task: Task<FirebaseAuthResult>) {
    // Sign in success, update UI with the signed-in user's information
    if (task.isSuccessful) {
      logD("activitySignIn:onSuccess:${task.result.user}", getSimpleClassName(activity))
      // Display name holds first and last name separated by "/"
      val userName = task.result.user?.displayName?.split("/")
      val firstName = userName?.get(0) ?: ""
      val lastName = userName?.getOrNull(1) ?: ""
      val photoUrl = task.result.user?.photoUrl ?: Uri.EMPTY
      val user = AuthUser(firstName, lastName, photoUrl.toString())
      // The Task API leaves exception null on a successful task, so this AuthException carries an
      // empty message.
      val errorMessage = task.exception?.message.orEmpty()
      val exception = AuthException(errorMessage)
      val authResult = AuthResult(true, user, exception = exception, isCancelled = false)
      // This subscription is not added to disposables. The profile save below runs straight after
      // subscribing and does not wait for the backend reply.
      interactor
          .createUserOnBackendApple(authResult)
          .applyIoSchedulers()
          .doOnSubscribe { performUiAction { showProgress() } }
          .doOnError { performUiAction { hideProgress() } }
          .doOnSuccess { loggedInFromSocial() }
          .subscribe({ response -> applyGoogleAuthResult(response) }, { error -> showGoogleAuthError(error) })

      saveUserProfileToPreferences(firstName, lastName, photoUrl)
    } else {
      logD("activitySignIn:onFailure ${task.exception}", getSimpleClassName(activity))
      // Only a FirebaseAuthWebException shows the cancel dialog. Any other failure is only logged.
      if (task.exception is FirebaseAuthWebException) {
        performUiAction { showSigInCancelDialog() }
      }
    }
  }

  /**
   * Shares the LogoutUser file and its isEmailLogin flag with loggedInFromSocial. The email lookup
   * sets the flag to true and every social flow sets it to false. apply() writes asynchronously.
   */
  private fun loggedInFromEmail() {
    val sharedPrefSignin = activity.getSharedPreferences("LogoutUser", Activity.MODE_PRIVATE)
    val editor: Editor = sharedPrefSignin.edit()
    editor.putBoolean("isEmailLogin", true)
    editor.apply()
  }

  private fun loggedInFromSocial() {
    val sharedPrefSignin = activity.getSharedPreferences("LogoutUser", Activity.MODE_PRIVATE)
    val editor: Editor = sharedPrefSignin.edit()
    editor.putBoolean("isEmailLogin", false)
    editor.apply()

  }

  /**
   * The null default lets registration navigate without a social user.
   */
  private fun navigateToPersonalizationScreen(
    user: AuthUser? = null
  ) {
    uiTransition { navigateToPersonalizationScreen(user) }
  }

  /**
   * Receives the backend's isEmailRegistered answer. Only an unregistered address goes on to
   * performSignUp.
   */
  private fun performNavigationAfterEmailInput(
    emailIsRegistered: Boolean,
    email: String,
    password: String
  ) {
    uiTransition {
      if (!emailIsRegistered) {
        performSignUp(email, password)
      } else {
        performUiAction { showError("Email address has already been registered") }
      }
    }
  }

  /**
   * Stores epoch milliseconds. The default of 0 is what a read returns before any sign-up has been
   * recorded.
   */
  private fun saveCurrentDateOfSignup() {
    var currentDateTime by longPref("date_of_signup", 0L)
    currentDateTime = System.currentTimeMillis()
  }

  /**
   * Uses the same three keys that wipeSavedProfileData clears. A missing Apple photo is stored as
   * the string form of Uri.EMPTY.
   */
  private fun saveUserProfileToPreferences(
    firstName: String,
    lastName: String,
    photoUrl: Uri
  ) {
    var firstNameDelegate by stringPref("user_first_name", "")
    firstNameDelegate = firstName
    var lastNameDelegate by stringPref("user_last_name", "")
    lastNameDelegate = lastName
    var userPhotoDelegate by stringPref("user_photo", "")
    userPhotoDelegate = photoUrl.toString()
  }

  private fun showBackendError(
    message: String
  ) {
    performUiAction { hideProgress() }
    performUiAction { showDialogMessage(message) }
  }

  private fun showCancelledDialog() {
    performUiAction { showSigInCancelDialog() }
  }

  private fun showEmailRegisteredQueryError(
    error: Throwable
  ) {
    performUiAction { showErrorDialog() }
  }

  /**
   * A FacebookAuthCancelledException is treated as the user cancelling, so the cancel dialog is
   * shown instead of the error text.
   */
  private fun showFacebookError(
    error: Throwable
  ) {
    performUiAction { hideProgress() }
    if (error is FacebookAuthCancelledException) {
      performUiAction { showCancelledDialog() }
    } else {
      performUiAction { showError(error.localizedMessage) }
    }
  }

  private fun showFacebookUnknownError() {
    performUiAction { hideProgress() }
    performUiAction { showError(activity.getString(R.string.facebook_auth_error)) }
  }

  /**
   * A NoSuchElementException from the Google or Apple flow is treated as cancellation and shows
   * the cancel dialog. Every other error shows the Google error string.
   */
  private fun showGoogleAuthError(
    error: Throwable
  ) {
    performUiAction { hideProgress() }
    if (error is NoSuchElementException) {
      performUiAction { hideProgress() }
      showCancelledDialog()
    } else {
      performUiAction { showError(activity.getString(R.string.google_auth_error)) }
    }
  }

  private fun wipeSavedProfileData() {
    var firstNameDelegate by stringPref("user_first_name", "")
    firstNameDelegate = ""
    var lastNameDelegate by stringPref("user_last_name", "")
    lastNameDelegate = ""
    var userPhotoDelegate by stringPref("user_photo", "")
    userPhotoDelegate = ""
  }

  /**
   * An empty password passes the length check and reaches onEmailFormSubmitted. A 7-character
   * password is rejected and an 8-character one is accepted.
   */
  override fun checkAndSignUp(
    email: String,
    password: String
  ) {
    if (!credentialsValidator.isEmailValid(email)) {
      performUiAction {
        showError("Email address is not valid")
      }
    } else if (password.isNotEmpty() && password.length < 8) {
      performUiAction { showError("Password must be at least 8 characters") }
    } else {
      onEmailFormSubmitted(email, password)
    }
  }

  override fun gotoForgotPassword() {
    router.gotoForgotPassword()
  }

  override fun gotoLogin() {
    router.gotoLogin()
  }

  /**
   * Asks Apple for the email and name scopes. If Firebase already holds a pending result, that
   * result is handled and no second sign-in is started.
   */
  override fun onAppleSignInButtonClicked() {
    val provider = OAuthProvider.newBuilder("apple.com")
    val scopes = listOf("email", "name")
    provider.scopes = scopes
    val firebaseAuth = FirebaseAuth.getInstance()
    // Prior to invoking the authorization flow.
    val pending = firebaseAuth.pendingAuthResult
    if (pending != null) {
      pending.addOnCompleteListener {
        handleAppleLLoginResponse(it)
      }
    } else {
      logD("pending: null")
      //Initiate sign in with a redirect-based flow
      FirebaseAuth
          .getInstance()
          .startActivityForSignInWithProvider(activity, provider.build()).addOnCompleteListener {
            handleAppleLLoginResponse(it)
          }
    }
  }

  /**
   * An invalid email is dropped here without any message, because checkAndSignUp and register
   * validate before calling this. The two doOnSuccess steps run in the order declared.
   * isEmailLogin is set as soon as the lookup succeeds, whether or not the email is registered.
   */
  override fun onEmailFormSubmitted(
    email: String,
    password: String
  ) {
    if (credentialsValidator.isEmailValid(email)) {
      disposables.handle(
          interactor
              .isEmailRegistered(email)
              .applyIoSchedulers()
              .doOnSubscribe { performUiAction { showProgress() } }
              .doOnSuccess { performUiAction { hideProgress() } }
              .doOnError { performUiAction { hideProgress() } }
              .doOnSuccess { loggedInFromEmail() }
              .subscribe(
                  { result -> performNavigationAfterEmailInput(result, email, password) },
                  { error -> showEmailRegisteredQueryError(error) }
              )
      )
    }
  }

  /**
   * Progress is shown on subscribe and hidden on error. A success records a social login.
   * applyFacebookAuthResult then chooses between the next screen and an error.
   */
  override fun onFacebookSignInButtonClicked() {
    disposables.handle(
        interactor.signInWithFacebook()
            .applyIoSchedulers()
            .doOnSubscribe { performUiAction { showProgress() } }
            .doOnError { performUiAction { hideProgress() } }
            .doOnSuccess { loggedInFromSocial() }
            .subscribe(
                { authResult -> applyFacebookAuthResult(authResult) },
                { error -> showFacebookError(error) }
            )
    )
  }

  /**
   * Same shape as the Facebook flow, but success goes to applyGoogleAuthResult and errors go to
   * showGoogleAuthError.
   */
  override fun onGoogleSignInButtonClicked() {
    disposables.handle(
        interactor.signInWithGoogle()
            .applyIoSchedulers()
            .doOnSubscribe { performUiAction { showProgress() } }
            .doOnError { performUiAction { hideProgress() } }
            .doOnSuccess { loggedInFromSocial() }
            .subscribe(
                { authResult -> applyGoogleAuthResult(authResult) },
                { error -> showGoogleAuthError(error) }
            )
    )
  }

  /**
   * The progress shown here is hidden later by applyRegistrationResponse or by applyError.
   */
  override fun performSignUp(
    email: String,
    password: String
  ) {
    disposables.handle(
        interactor
            .registerUser(email, password)
            .applyIoSchedulers()
            .doOnSubscribe { performUiAction { showProgress() } }
            .subscribe(
                { result -> applyRegistrationResponse(result) },
                { error -> applyError(error) }
            )
    )
  }

  /**
   * Checks run in order: email validity, then a minimum length of 6 (an empty password is
   * allowed), then the retype match. For example, a valid email with password "abc12" shows the
   * length error. An empty retype skips the match check.
   */
  override fun register(
    email: String,
    password: String,
    retypePassword: String
  ) {

    if (!credentialsValidator.isEmailValid(email)) {
      performUiAction {
        showError("Email address is not valid")
      }
    } else if (password.isNotEmpty() && password.length < 6) {
      performUiAction { showError("Password must be at least 6 characters") }
    } else if (retypePassword.isNotEmpty() && password != retypePassword) {
      performUiAction { showError("Whoops, your password doesn’t match") }

    } else {
      onEmailFormSubmitted(email, password)
    }
  }

  /**
   * Only a valid email with both password fields non-empty gets bg_register_now with true. Every
   * other input gets the faded drawable with false.
   */
  override fun showCorrectButton(
    email: String,
    password: String,
    retypePassword: String
  ) {
    if (!credentialsValidator.isEmailValid(email)) {
      performUiAction {
        showCorrectButton(R.drawable.bg_register_now_faded, false)
      }
    } else if (password.isNotEmpty() && retypePassword.isNotEmpty()) {
      if (password.isNotEmpty() && retypePassword.isNotEmpty()) {
        performUiAction { showCorrectButton(R.drawable.bg_register_now, true) }
      }
    } else {
      performUiAction { showCorrectButton(R.drawable.bg_register_now_faded, false) }
    }

  }

  /**
   * This overload takes no parameters. It runs when a Google or Apple result fails without an
   * exception message.
   */
  private fun showGoogleAuthError() {
    performUiAction { hideProgress() }
    performUiAction { showError(activity.getString(R.string.google_auth_error)) }
  }
}
