/*
 * Does the auth screen's data work: Firebase email lookup, password reset and Facebook or Google
 * sign-in, each as an Rx Single, plus the Bluetooth checks that lead to frame scanning. A social
 * sign-in runs from the provider through signInWithCredentials into createUserOnBackend, which
 * registers the user, maps the HTTP status to the next screen and refreshes the push token on
 * success. For Bluetooth, permission is checked first, then enabled state, then scanning starts;
 * missing steps go to the presenter, whose answers return through onLocationPermissionGranted and
 * onBluetoothEnableAccepted.
 */
package com.galbetra.loop.mobile.android.screens.auth

import android.util.Log
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.requireNotNull
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.repository.model.api.UserRequest
import com.galbetra.loop.mobile.android.setup.BluetoothForSetup
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.setup.BluetoothStateCallback
import com.galbetra.loop.mobile.android.setup.FrameConnectionStateCallback
import com.galbetra.loop.mobile.android.setup.bluetooth.BluetoothStateController
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.SignInMethodQueryResult
import com.google.firebase.auth.FirebaseUser
import io.reactivex.Single
import retrofit2.Response

class AuthInteractor(
    private val googleAuthProvider: GoogleAuthCredentialProvider,
    private val fbAuthProvider: FacebookAuthCredentialProvider,
    private val authService: AuthApiService,
    private val pushTokenHandler: PushTokenHandler,
    private val bluetoothStateController: BluetoothStateController,
    private val bluetoothForSetup: BluetoothForSetup
) : AuthContracts.Interactor, BluetoothStateCallback, FrameConnectionStateCallback {

    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException;
     * start() can read it at once.
     */
    override lateinit var presenter: AuthContracts.Presenter

    override fun isEmailRegistered(email: String): Single<Boolean> {
        // The Single succeeds only when the email lookup succeeds; on failure the error is
        // logged and passed to the emitter, so subscribers receive it.
        return Single.create { emitter ->
            FirebaseAuth.getInstance().fetchSignInMethodsForEmail(email)
                .addOnSuccessListener { result ->
                    emitter.onSuccess(result.areAnyProviders())
                }
                .addOnFailureListener { exception ->
                    logD(exception.message, "emitter::onError")
                    emitter.onError(exception)
                }
        }
    }

    override fun start() {
        // Runs the first check here; later checks come through onBluetoothEnabled once the
        // listener below is registered.
        checkBluetoothPermissionsAndState()
        registerForBleStateChanges()
    }

    override fun stop() {
        unregisterFromBleStateChanges()
    }

    /**
     * Never errors: both outcomes succeed, carrying isSuccessful and the localized exception
     * message, or an empty string when there is none.
     */
    override fun sendResetPasswordLink(email: String) : Single<PasswordRecoveryResponse> {
        return Single.create { emitter ->
            FirebaseAuth
                .getInstance()
                .sendPasswordResetEmail(email)
                .addOnCompleteListener {
                    emitter.onSuccess(
                        PasswordRecoveryResponse(
                            it.isSuccessful,
                            it.exception?.localizedMessage ?: ""
                        )
                    )
                }
        }
    }

    override fun signInWithFacebook() : Single<AuthResult> {
        // signInWithCredentials is passed in so the provider can hand its credential to Firebase;
        // the result then goes through backend user creation.
        return fbAuthProvider.signInWithFacebook(::signInWithCredentials)
            .createUserOnBackend(authService)
    }

    override fun signInWithGoogle() : Single<AuthResult> {
        return googleAuthProvider.signInWithGoogle(::signInWithCredentials)
            .createUserOnBackend(authService)
    }

    /**
     * Scans only when Bluetooth is on; otherwise the presenter asks the user, and acceptance comes
     * back via onBluetoothEnableAccepted.
     */
    override fun checkBluetoothState() {
        if (bluetoothStateController.isEnabled) {
            startScanningForFrames()
        }
        else {
            presenter.requestEnableBluetooth()
        }
    }

    override fun onLocationPermissionGranted() {
        checkBluetoothState()
    }

    override fun onBluetoothEnableAccepted() {
        bluetoothStateController.enable()
    }

    override fun onBluetoothEnabled() {
        // Called through the listener registered in start(); it repeats the permission check
        // before scanning.
        checkBluetoothPermissionsAndState()
    }

    override fun onFrameDiscovered() {
       bluetoothForSetup.connectToTheNextFrame()
    }

    override fun onFrameConnected() {
        // Sets a flag reached through the BluetoothForSetupImpl class, shared rather than held by
        // this interactor.
        BluetoothForSetupImpl.BluetoothCallback.ISFirstTimeAfterLogin = true
       Log.d("auth frame connected", "onFrameConnected")
    }

    override fun onFrameDisconnected() {
        Log.d("auth frame connected", "onFrameDisconnected")
    }

    private fun checkBluetoothPermissionsAndState() {
        if (bluetoothStateController.hasPermissions()) {
            checkBluetoothState()
        } else {
            presenter.requestLocationPermission()
        }
    }

    private fun registerForBleStateChanges() {
        bluetoothStateController.registerStateListener(this)
    }

    private fun unregisterFromBleStateChanges() {
        bluetoothStateController.removeListener()
    }

    private fun startScanningForFrames() {
        // The callback is set before scanning starts so discovery and connection events reach this
        // interactor.
        bluetoothForSetup.connectionStateCallback = this
        bluetoothForSetup.startScanning()
    }

    /**
     * Retrofit's Response wrapper delivers non-2xx statuses as values, so a 409 arrives here
     * rather than as an error. Example: 409 for a user whose Firebase profile passes the photo and
     * name check goes to HOME, otherwise PERSONALIZATION; a 500 gives an unsuccessful result that
     * still keeps the user.
     */
    private fun Single<Response<Unit>>.applyBackendResult(
        user: AuthUser,
        firebaseUser: FirebaseUser
    ): Single<AuthResult> =
        this.map { response ->
            when (response.code()) {
                USER_CREATED_CODE -> AuthResult(
                    true,
                    user,
                    NextScreen.PERSONALIZATION,
                    isCancelled = false
                )
                USER_ALREADY_EXISTS_CODE -> AuthResult(
                    true,
                    user,
                    if (firebaseUser.isFirebaseUserPersonalDataComplete()) NextScreen.HOME else NextScreen.PERSONALIZATION,
                    isCancelled = false
                )
                else -> AuthResult(false, user, isCancelled = false)
            }
        }

    /**
     * Uses the project's requireNotNull over photoUrl and displayName; its Boolean result picks
     * HOME or PERSONALIZATION for existing users.
     */
    private fun FirebaseUser.isFirebaseUserPersonalDataComplete() =
        requireNotNull(photoUrl, displayName)

    private fun Single<AuthResult>.createUserOnBackend(authService: AuthApiService): Single<AuthResult> {
        return this.flatMap { authResult ->
            val firebaseUser = FirebaseAuth.getInstance().currentUser
            val token = firebaseUser?.email

            // A non-null email means firebaseUser is non-null, which makes the !! below hold.
            val authResultSingle = if (authResult.isSuccessful && token != null && authResult.user != null) {

                val data = UserRequest(
                    authResult.user.fullName,
                    token,
                    firebaseUser!!.uid
                )
                authService.createUser(data)
                    .applyBackendResult(authResult.user, firebaseUser)
                    .updateNotificationsToken()
            } else {
                // Any failed condition yields an unsuccessful result with no user, keeping the
                // sign-in exception.
                Single.just(
                    AuthResult(
                        false,
                        null,
                        exception = authResult.exception,
                        isCancelled = false
                    )
                )
            }
            authResultSingle
        }
    }

    private fun Single<AuthResult>.updateNotificationsToken(): Single<AuthResult> {
        // Re-emits the same AuthResult after the token update; an error from that update fails the
        // whole sign-in Single.
        return this.flatMap { authResult ->
            if (authResult.isSuccessful) {
                // updating the notifications tokens just after good login/signup
                pushTokenHandler.updateTokenIfNeeded(true)
                    .map { authResult }
            } else {
                Single.just(authResult)
            }
        }
    }

    private fun SignInMethodQueryResult.areAnyProviders(): Boolean {
        // A null method list counts as empty, so the email is reported as not registered.
        return signInMethods.orEmpty().isNotEmpty()
    }

}
