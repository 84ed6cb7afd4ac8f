/*
 * Declares package-level values: a gallery permission list holding external storage write access,
 * two request codes, and two mutable Int colours that start at zero and any code can set.
 */
@file:JvmName("ImageProviderKt")

package com.galbetra.loop.mobile.android

import android.Manifest

private const val MIME_TYPE_IMAGE_JPEG = "image/jpeg"

private const val ACTION_GET_GALLERY_IMAGES = "com.galbetra.loop.mobile.android.getgalleryImage"

/**
 * Maximum number of items to load.
 */
private const val MAX_ITEMS = 100

internal val galleryPermission = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

internal const val GALLERY_PERMISSIONS_REQUEST_CODE = 1

internal const val GALLERY_REQUEST_CODE = 2

var selectedColor: Int = 0

private val THUMBNAIL_SCALE = 0.85f

var darkenedColor: Int = 0
