/*
 * Holds the outcome of an auth attempt: success, the signed-in user, the next screen, any error
 * and whether the user cancelled.
 */
package com.galbetra.loop.mobile.android.screens.auth

import com.galbetra.loop.mobile.android.repository.model.api.AuthUser

data class AuthResult(val isSuccessful: Boolean,
                      val user: AuthUser? = null,
                      val nextScreen: NextScreen = NextScreen.NONE,
                      val exception: AuthException? = null,
                      val isCancelled: Boolean)
