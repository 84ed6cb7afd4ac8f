/*
 * Adapts two plain callbacks to Glide's RequestListener for a Drawable load, for code that only
 * needs to know whether an image arrived.
 */
package com.galbetra.loop.mobile.android.extensions

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Runs one action when the image is ready and another when it fails. Both return false, so Glide
 * still sets the resource or the error drawable on the target.
 */
class GlideRequestListener(
        private val onResourceReadyActions: () -> Unit,
        private val onLoadFailedActions: () -> Unit
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        onLoadFailedActions()
        // Returning true would tell Glide the failure was handled, and the error drawable would
        // then not be set.
        return false
    }

    override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
    ): Boolean {
        onResourceReadyActions()
        // The callback runs before Glide sets the drawable on the target.
        return false
    }
}
