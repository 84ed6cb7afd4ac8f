/*
 * Router for this screen, holding the activity it was created with.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.select_album_for_sms

import android.app.Activity

class SelectAlbumForSmsPhotoRouter(val activity: Activity): SelectAlbumForSmsPhotoContract.Router
