/*
 * Holds shared constants for Facebook login, including the requested read permissions.
 */
@file:JvmName("FacebookAuthCredentialProviderKt")

package com.galbetra.loop.mobile.android.screens.auth

private const val PROFILE_PHOTO_SIZE = 512

val READ_PERMISSION_LIST =
    listOf("email", "public_profile", "user_photos", "user_friends")
