/*
 * Holds one picked item's content URI and its editable caption.
 */
package com.galbetra.loop.mobile.android.screens.send.photo

import android.net.Uri

data class UploadPhotoPreviewModel(
    val uri: Uri? = null,
    var caption: String = ""
)
