/*
 * Thrown when Google sign-in returns no account and was not canceled.
 */
package com.galbetra.loop.mobile.android.screens.auth

class GoogleAuthFailedException : Exception(
    "Google auth sign in failed unexpectedly")
