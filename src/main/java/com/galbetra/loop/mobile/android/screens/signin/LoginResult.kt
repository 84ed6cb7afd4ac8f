/*
 * Carries one login outcome: whether it succeeded, whether personal data is complete, and the user
 * record, which defaults to a new AuthUser().
 */
package com.galbetra.loop.mobile.android.screens.signin

import com.galbetra.loop.mobile.android.repository.model.api.AuthUser

class LoginResult(
    val isSuccessful: Boolean,
    val isUserPersonalDataComplete: Boolean,
    val incompleteUserPersonalData: AuthUser = AuthUser()
)
