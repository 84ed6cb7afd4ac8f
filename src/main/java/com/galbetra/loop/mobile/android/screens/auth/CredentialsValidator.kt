package com.galbetra.loop.mobile.android.screens.auth

import android.util.Patterns

/**
 * Checks the credentials typed into the sign-in and sign-up forms before they are sent.
 */
class CredentialsValidator {

    /**
     * True for a non-blank address that matches the platform's email pattern.
     */
    fun isEmailValid(email: String): Boolean =
        email.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
