/*
 * Router for the forgot-password screen; it keeps the activity but defines no navigation.
 */
package com.galbetra.loop.mobile.android.screens.forgetpassword

class ForgetPasswordRouter(
    private val activity: ForgetPasswordActivity
) : ForgetPasswordContracts.Router
