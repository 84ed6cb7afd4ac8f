/*
 * Carries a response's success flag and an optional OkHttp error body, which is null by default.
 */
package com.galbetra.loop.mobile.android.photo.upload

import okhttp3.ResponseBody

class PhotoResponseWrapper(val isSuccessful: Boolean, val errorBody: ResponseBody? = null)
