/*
 * Holds only an error message text; it is not a Throwable.
 */
package com.galbetra.loop.mobile.android.screens.auth

class AuthException(val message: String)
