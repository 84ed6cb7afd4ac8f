/*
 * Router for this screen; it holds the activity but adds no navigation.
 */
package com.galbetra.loop.mobile.android.screens.frames.newphotos

class NewPhotosRouter(private val activity: NewPhotosActivity): NewPhotosContracts.Router {}
