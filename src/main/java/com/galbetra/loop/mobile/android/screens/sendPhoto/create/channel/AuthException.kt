/*
 * Holds an error message only; it does not extend Throwable, so it cannot be thrown.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel

class AuthException(val message: String)
