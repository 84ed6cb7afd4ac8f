/*
 * Keeps the activity for navigation but declares no routes of its own.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop

class GetSomePhotoOnLoopRouter(private val activity: GetSomePhotoOnLoopActivity) : GetSomePhotoOnLoopContracts.Router {

}
