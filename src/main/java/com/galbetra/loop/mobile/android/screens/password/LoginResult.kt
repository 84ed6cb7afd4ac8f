/*
 * Holds a login outcome: whether it succeeded, whether personal data is complete, and the
 * incomplete user record.
 */
package com.galbetra.loop.mobile.android.screens.password

import com.galbetra.loop.mobile.android.repository.model.api.AuthUser

class LoginResult(val isSuccessful: Boolean,
                  val isUserPersonalDataComplete: Boolean,
                  val incompleteUserPersonalData: AuthUser = AuthUser())
