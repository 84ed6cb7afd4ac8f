/*
 * Signals a Facebook sign-in that the user cancelled, with a fixed message.
 */
package com.galbetra.loop.mobile.android.screens.auth

class FacebookAuthCancelledException :  Exception("Facebook auth sign in cancelled by user")
