/*
 * Password recovery outcome: a success flag plus an error message.
 */
package com.galbetra.loop.mobile.android.screens.auth

data class PasswordRecoveryResponse(val isSuccessful: Boolean, val errorMessage: String)
