/*
 * Wraps Facebook login in one shared instance: a caller sets a FacebookListener, calls
 * initFaceBook and setLoginButton to register callbacks on the same CallbackManager, and forwards
 * activity results to onActivityFaceBookResult so the SDK can deliver the outcome. onClickfbLogin
 * logs out and then clicks the stored button to start a fresh login. Successful logins reach the
 * listener with the access token. Cancel and error reach the listener only through the button's
 * callback; the LoginManager callback just logs them.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook.facebook

import android.content.Context
import android.content.Intent
import android.util.Log

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton

class FacebookAndroid {
    private var onFacebookListener: FacebookListener? = null
    private var callbackManager: CallbackManager = CallbackManager.Factory.create()
    private var loginButton: LoginButton? = null
    fun initFaceBook(context: Context) {
        // This replaces the manager. Call it before setLoginButton, because the button registers
        // on whichever manager is current and activity results are fed only to the current one.
        callbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Log.d(TAG, "onSuccess() called with: loginResult = [" + loginResult + "]")
                // A listener must be set before any login completes; otherwise the !! throws.
                onFacebookListener!!.onFacebookSuccess(loginResult.accessToken)
            }

            override fun onCancel() {
                Log.d(TAG, "onCancel() called")
            }

            override fun onError(exception: FacebookException) {
                Log.d(TAG, "onError() called with: exception = [" + exception + "]")
            }
        })
    }

    fun onActivityFaceBookResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent
    ) {
        // The hosting activity must call this from its onActivityResult, or neither registered
        // callback ever fires.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun onClickfbLogin() {
        // Logging out first clears any existing session, so the click always starts a new login.
        LoginManager.getInstance().logOut()
        // setLoginButton must have been called first, or this throws.
        loginButton!!.performClick()
    }

    fun setLoginButton(loginButton: LoginButton) { //FB ReadPermission
        this.loginButton = loginButton
        loginButton.setReadPermissions(READ_PERMISSION_LIST)
        loginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                Log.d(TAG, "onSuccess() called with: loginResult = [" + loginResult + "]")
                onFacebookListener!!.onFacebookSuccess(loginResult.accessToken)
            }

            override fun onCancel() {

                onFacebookListener!!.onFacebookCancel()
                Log.d(TAG, "onCancel() called")
            }

            override fun onError(error: FacebookException) {
                onFacebookListener!!.onFacebookError(error)
                Log.d(TAG, "onError() called with: error = [" + error + "]")
            }
        })
    }

    fun setOnFacebookListener(onFacebookListener: FacebookListener) {
        this.onFacebookListener = onFacebookListener
    }

    companion object {

        /**
         * The instance is created on the first getInstance call and reused afterwards, so its
         * listener, button and manager are shared by every caller.
         */
        private var mFacebookAndroid: FacebookAndroid? = null
        fun getInstance(): FacebookAndroid {
            if (mFacebookAndroid == null) {
                mFacebookAndroid = FacebookAndroid()
            }
            return mFacebookAndroid!!
        }

        private val TAG = FacebookAndroid::class.java.simpleName
    }
}
