/*
 * A parcelable photo or video to upload with its caption and target channel ids, whose parceling
 * code is generated by Parcelize.
 */
package com.galbetra.loop.mobile.android.photo.upload

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UploadablePhoto(val uri: Uri, val caption: String, val channelIds: List<Long>, var aspectRatio: Double = 0.0, var timeOfUpload : Long = 0L, var isVideo: Boolean = false) : Parcelable
