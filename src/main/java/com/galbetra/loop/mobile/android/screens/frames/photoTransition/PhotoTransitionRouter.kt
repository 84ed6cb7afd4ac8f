/*
 * Router for the photo transition screen; it holds the activity but defines no navigation.
 */
package com.galbetra.loop.mobile.android.screens.frames.photoTransition

class PhotoTransitionRouter(private val activity: PhotoTransitionActivity) :
    PhotoTransitionContracts.Router {

}
