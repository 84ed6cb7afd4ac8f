/*
 * Read permissions that setLoginButton requests from Facebook at login.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook.facebook

internal val READ_PERMISSION_LIST = listOf("email", "public_profile", "user_photos", "user_friends")
