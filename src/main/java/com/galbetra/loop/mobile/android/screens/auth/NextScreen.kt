/*
 * The next screen options, including NONE for no screen.
 */
package com.galbetra.loop.mobile.android.screens.auth

enum class NextScreen{
    PERSONALIZATION,
    HOME,
    FACEBOOK,
    NONE
}
