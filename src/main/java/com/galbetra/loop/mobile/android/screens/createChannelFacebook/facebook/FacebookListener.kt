/*
 * Callbacks through which FacebookAndroid reports login outcomes.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook.facebook

import com.facebook.AccessToken
import com.facebook.FacebookException

interface FacebookListener {
    /**
     * Receives the AccessToken taken from the LoginResult, not the result itself.
     */
    fun onFacebookSuccess(loginResult: AccessToken)
    fun onFacebookCancel()
    fun onFacebookError(error: FacebookException)
}
