/*
 * Intent extra keys and boolean screen-mode values that PasswordActivity reads when it builds its
 * presenter.
 */
package com.galbetra.loop.mobile.android.screens.password

const val SCREEN_MODE_LOGIN = true
const val SCREEN_MODE_REGISTER = false

const val BUNDLE_KEY_SCREEN_MODE = "com.galbetra.loop.mobile.android.screen_mode"
const val BUNDLE_KEY_EMAIL = "com.galbetra.loop.mobile.android.email"
