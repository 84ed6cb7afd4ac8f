package com.galbetra.loop.mobile.android.photo.upload

import j.e0

/**
 * Carries an upload outcome; errorBody is null by default and only expected when the upload
 * failed.
 */
class PhotoResponseWrapper(val isSuccessful: Boolean, val errorBody: e0? = null)
