/*
 * The activity shows the sign-in screen and implements AuthContracts.View, so AuthPresenter can
 * drive its progress indicator, submit button, dialogs, errors and permission prompts. Taps and
 * text changes on the email form and the sign-in buttons go straight to the presenter. The
 * presenter is built by hand in createPresenter from credential providers, two Retrofit services,
 * a push token handler and Bluetooth helpers. On create and on every resume, Firebase Remote
 * Config is fetched and the GOOGLE_PHOTOS_SECRET value is copied into a string preference.
 * Location prompts go through showLocationAlert, and a permission result is returned through the
 * two stored callback fields.
 */
package com.galbetra.loop.mobile.android.screens.auth

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo

import androidx.core.app.ActivityCompat

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.DispatchActivity
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.disable
import com.galbetra.loop.mobile.android.extensions.enable
import com.galbetra.loop.mobile.android.extensions.getColorCompat
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.setOnTextChangedListener
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.extensions.trimmedText
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.setup.bluetooth.BluetoothStateControllerImpl
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.ICallBack
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.nispok.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_auth.*

import retrofit2.CustomServiceCreator

class AuthActivity : MvpActivity<AuthContracts.View, AuthContracts.Router, AuthPresenter>(), AuthContracts.View {
    override val layoutRes: Int = R.layout.activity_auth
    /**
     * Assigned in getGoogleSecret, which onCreate calls before anything reads the field, so the
     * lateinit is always set by the time the completion listener runs.
     */
    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * These stay null until requestLocationPermission stores them, and each new request replaces
     * the earlier pair. With null callbacks, a code 8 result does nothing.
     */
    private var onLocationPermissionGranted: (() -> Unit)? = null
    private var onLocationPermissionRevoked: (() -> Unit)? = null

    companion object {
        private const val GOOGLE_PHOTOS_SECRET = "GOOGLE_PHOTOS_SECRET"
    }

    override fun onResume() {
        super.onResume()
        // Because this also runs on the first resume after onCreate, a fresh launch starts two
        // fetches. The one-hour minimum fetch interval lets the second one be served from cached
        // config.
        getGoogleSecret()
    }

    /**
     * The location request (code 8) is reported through the callbacks passed to
     * requestLocationPermission. Any other result only moves on to the Bluetooth state when an
     * adapter exists and is switched off.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 8) {
            val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (granted) onLocationPermissionGranted?.invoke() else onLocationPermissionRevoked?.invoke()
            return
        }

        // getDefaultAdapter returns null on devices without Bluetooth, so the null check skips the
        // Bluetooth step on them.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
            presenter.showBluetoothState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepareViews()
        getGoogleSecret()

        // The email stored under the "LogoutUser" preferences refills the field. A missing key
        // gives the "" default, and the elvis operator also turns a null into an empty field.
        val storedEmail = getSharedPreferences("LogoutUser", Context.MODE_PRIVATE)
            .getString("email", "")
        email_EditText.setText(storedEmail ?: "")
    }

    /**
     * BluetoothForSetupImpl is passed without parentheses, so the object declaration itself is
     * shared rather than a new instance being built. Each API service is created through its own
     * RetrofitApiInteractor call.
     */
    override fun createPresenter(): AuthPresenter {
        val googleCredentialProvider = GoogleAuthCredentialProvider(this)
        val facebookCredentialProvider = FacebookAuthCredentialProvider(this)
        val authApiService = CustomServiceCreator().create(
            RetrofitApiInteractor().retrofit,
            AuthApiService::class.java
        )
        val notificationsApiService = CustomServiceCreator().create(
            RetrofitApiInteractor().retrofit,
            NotificationsApiService::class.java
        )
        val pushTokenHandler = PushTokenHandler(this, notificationsApiService)

        val bluetoothStateController = BluetoothStateControllerImpl()
        val bluetoothForSetup = BluetoothForSetupImpl

        val interactor = AuthInteractor(
            googleCredentialProvider,
            facebookCredentialProvider,
            authApiService,
            pushTokenHandler,
            bluetoothStateController,
            bluetoothForSetup
        )
        val router = AuthRouter(this)
        return AuthPresenter(interactor, router, CredentialsValidator(), this)
    }

    /**
     * Each call points the field at the shared Remote Config instance, applies a 3600-second
     * minimum fetch interval and the XML defaults, then fetches and activates. The listener does
     * not look at the task result, so after a failed fetch the value read is the default or the
     * last activated one. Because the listener is registered with this activity, it is tied to the
     * activity's lifecycle.
     */
    private fun getGoogleSecret() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config)

        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, OnCompleteListener<Boolean> { task ->
            val newConfig = mFirebaseRemoteConfig.getString(GOOGLE_PHOTOS_SECRET)

            // Assigning to this delegated local hands the value to the stringPref delegate under
            // the key "_GOOGLE_PHOTOS_SECRET_". The variable is never read here.
            var googleSecret by stringPref("_GOOGLE_PHOTOS_SECRET_", "")
            googleSecret = newConfig

        })


    }


    override fun disableSubmitButton() {
        emailSubmit.disable()
    }

    override fun enableSubmitButton() {
        emailSubmit.enable()
    }

    override fun hideProgress() {
        inProgress.hide()
    }

    override fun requestLocationPermission(
        onPermissionGranted: () -> Unit,
        onPermissionRevoked: () -> Unit
    ) {
        val activity = this
        // The callbacks are stored before any dialog is shown, so they are in place when the code
        // 8 result arrives.
        onLocationPermissionGranted = onPermissionGranted
        onLocationPermissionRevoked = onPermissionRevoked
        when {
            // When location services are off, dismissing the alert leads to launchPermission and
            // not to a permission request. On this path the stored callbacks are not invoked.
            !AppUtils.isLocationEnabled(this) -> {
                showLocationAlert(this, object :
                    ICallBack {
                    override fun onClick() {
                        launchPermission()
                    }
                })
            }

            else -> {
                showLocationAlert(this, object :
                    ICallBack {
                    override fun onClick() {
                        // The request code 8 comes back through onRequestPermissionsResult, which
                        // reports the outcome through the stored callbacks.
                        ActivityCompat.requestPermissions(
                            activity, arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ), 8
                        )
                    }
                })


            }
        }


    }


    /**
     * Location is checked again because the user may have turned it on while the alert was open.
     * If it is on, the flow goes straight to the presenter's Bluetooth step; if not, the system
     * location settings screen opens under WELCOME_DIALOG_REQUEST_CODE.
     */
    private fun launchPermission(){
        if (AppUtils.isLocationEnabled(this))
            presenter.showBluetoothState()
        else {
            startActivityForResult(
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                , AppUtils.WELCOME_DIALOG_REQUEST_CODE
            )
        }
    }
    /**
     * The callback runs from the dismiss listener, so any dismissal runs it: tapping tvOkay,
     * pressing back, or touching outside the dialog. The transparent window background lets the
     * inflated layout draw its own shape. The null inflation root, which the suppressed lint warns
     * about, is accepted because the dialog supplies the parent.
     */
    @SuppressLint("InflateParams")
    fun showLocationAlert(activity: DispatchActivity, iCallBack: ICallBack) {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.inflater_alert_dialog, null)
        val dialogBuilder = AlertDialog.Builder(activity).setView(dialogView)
        val alertDialog = dialogBuilder.show()

        val window = alertDialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialogView.findViewById<CustomTextView>(R.id.tvOkay).setOnClickListener {
            alertDialog.dismiss()

        }
        alertDialog.setOnDismissListener {
            iCallBack.onClick()
        }
    }

    /**
     * The neutral button has no listener and only closes the dialog. Only the positive button runs
     * onOpenSettingsClicked.
     */
    override fun showLocationPermissionNeededDialog(onOpenSettingsClicked: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(R.string.permission_dialog_location_message)
            .setTitle(R.string.permission_denial)
            .setNeutralButton(R.string.ok, null)
            .setPositiveButton(R.string.permission_dialog_open_settings,
                { _, _ -> onOpenSettingsClicked() }
            )
            .create()
            .show()
    }

    /**
     * Uri.fromParts("package", packageName, null) targets this app's own details page. If no
     * activity handles the intent, the exception is caught and the call has no effect.
     */
    override fun openSettings() {
        try {
            val intent = Intent()
            intent.data = Uri.fromParts("package", packageName, null)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Do nothing
        }

    }

    /**
     * Progress is hidden here, so a presenter that shows a message does not also need to stop the
     * spinner.
     */
    override fun showDialogMessage(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
        inProgress.hide()
    }

    override fun showEmailRecoveryLinkSentMessage() {
        val message = getString(R.string.reset_password_email_sent)
        showDialogMessage(message)
    }

    /**
     * A null message falls back to the unknown_error_occurred string. showErrorSnackBar hides
     * progress as well.
     */
    override fun showError(errorMessage: String?) {
        val message = errorMessage ?: getString(R.string.unknown_error_occurred)
        showErrorSnackBar(message)
        inProgress.hide()
    }

    /**
     * The Facebook, Google and browser error variants each resolve a fixed string and show it
     * through showError as a snackbar.
     */
    override fun showFacebookAuthError() {
        val message = getString(R.string.facebook_auth_error)
        showError(message)
        inProgress.hide()
    }

    override fun showGoogleAuthError() {
        val message = getString(R.string.google_auth_error)
        showError(message)
        inProgress.hide()
    }

    override fun showInternetBrowserNotFoundMessage() {
        val message = getString(R.string.no_internet_browser_found)
        showError(message)
        inProgress.hide()
    }

    /**
     * The invalid-email case uses a dialog that must be dismissed, not a snackbar.
     */
    override fun showInvalidEmailDialog() {
        val message = getString(R.string.invalid_email_error_message)
        showDialogMessage(message)
        inProgress.hide()
    }

    /**
     * The Bluetooth request follows the same pattern: the neutral button just closes, and the
     * positive button runs onBluetoothAccepted.
     */
    override fun showRequestEnableBluetoothDialog(onBluetoothAccepted: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_request_bluetooth_title)
            .setMessage(R.string.dialog_request_bluetooth_message)
            .setNeutralButton(R.string.ok, null)
            .setPositiveButton(R.string.dialog_request_bluetooth_enable,
                { _, _ -> onBluetoothAccepted() }
            )
            .create()
            .show()
    }

    override fun showProgress() {
        inProgress.show()
    }

    /**
     * Every handler that reads the email passes trimmedText, so the presenter never receives
     * surrounding whitespace. Forgot-password sends whatever is currently in the field, which may
     * be empty.
     */
    private fun prepareViews() {
        emailSubmit.setOnClickListener {
            presenter.onEmailFormSubmitted(email_EditText.trimmedText())
        }

        googleLogin.setOnClickListener {
            presenter.onGoogleSignInButtonClicked()
        }
        facebookLogin.setOnClickListener {
            presenter.onFacebookSignInButtonClicked()
        }

        forgotLoginDetailsText.setOnClickListener {
            presenter.onForgotPasswordClicked(email_EditText.trimmedText())
        }

        termsAndPolicyText.setOnClickListener {
            presenter.onTermsAndPolicyClicked()
        }

        email_EditText.setOnTextChangedListener {
            presenter.onEmailTextChanged(email_EditText.trimmedText())
        }
        // The listener's return value tells the framework whether the editor action was consumed.
        email_EditText.setOnEditorActionListener { _, actionId, _ ->
            submitFormOnActionDone(actionId)
        }
    }

    /**
     * The snackbar is coral-coloured to mark an error, and showing it also hides progress.
     */
    private fun showErrorSnackBar(message: String) {
        Snackbar.with(this)
            .text(message)
            .color(getColorCompat(R.color.coral))
            .show(this)
        inProgress.hide()
    }

    /**
     * Example: IME_ACTION_DONE submits the trimmed email and returns true, so the keyboard action
     * is consumed. IME_ACTION_NEXT returns false and leaves default handling, such as moving
     * focus, in place.
     */
    private fun submitFormOnActionDone(actionId: Int): Boolean {
        var isHandled = false
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.onEmailFormSubmitted(email_EditText.trimmedText())
            isHandled = true
        }
        return isHandled
    }
}
