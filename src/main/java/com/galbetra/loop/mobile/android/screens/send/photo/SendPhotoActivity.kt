package com.galbetra.loop.mobile.android.screens.send.photo

/**
 * Extras key under which ReceivePhotoActivity passes the list of photo URIs to this screen.
 */
const val BUNDLE_KEY_CHOSEN_PHOTOS = "chosen_photos"
