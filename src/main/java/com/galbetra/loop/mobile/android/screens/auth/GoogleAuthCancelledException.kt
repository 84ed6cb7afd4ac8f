/*
 * Signals that the user cancelled Google sign-in, with a fixed message.
 */
package com.galbetra.loop.mobile.android.screens.auth

class GoogleAuthCancelledException :
    Exception("Google auth sign in cancelled by user")
