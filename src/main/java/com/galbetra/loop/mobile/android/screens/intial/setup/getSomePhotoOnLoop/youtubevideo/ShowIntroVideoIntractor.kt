package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.youtubevideo

/**
 * Declares a class with no members or behaviour.
 */
class ShowIntroVideoIntractor {}
