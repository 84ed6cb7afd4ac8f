/*
 * Pairs a provider credential with the user details that go with it.
 */
package com.galbetra.loop.mobile.android.screens.auth

import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.google.firebase.auth.AuthCredential

data class AuthCredentialModel(
    val credential: AuthCredential,
    val user: AuthUser
)
