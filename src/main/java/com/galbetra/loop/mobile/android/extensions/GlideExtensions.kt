/*
 * ImageView helpers that start a Glide load bound to the view, each with its own placeholder,
 * error and scaling choices. A new load into the same view replaces the previous one.
 */
package com.galbetra.loop.mobile.android.extensions

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener

/**
 * Loads [url] into this view. A 0 [placeholder] or [error] means none.
 */
fun ImageView.loadImage(
        url: String?,
        @DrawableRes placeholder: Int = 0,
        @DrawableRes error: Int = 0,
        requestListener: RequestListener<Drawable>? = null
) {
    Glide.with(this)
            .load(url)
            .placeholder(placeholder)
            .error(error)
            .listener(requestListener)
            .into(this)
}

/**
 * Same as loadImage with only a listener: there is no placeholder and no error drawable.
 */
fun ImageView.loadImage(photoUrl: String?, listener: RequestListener<Drawable>?) =
        loadImage(photoUrl, requestListener = listener)

fun ImageView.loadImageWithRoundedCorner(url: String?, cornerRadius: Float) {
    // The radius is truncated to whole pixels: 12.7 becomes 12.
    Glide.with(this)
            .load(url)
            .transform(RoundedCorners(cornerRadius.toInt()))
            .into(this)
}

/**
 * Channel thumbnails fill their view, cropped around the centre.
 */
fun ImageView.loadImageforChannels(url: String?) {
    Glide.with(this)
            .load(url)
            .centerCrop()
            .into(this)
}

fun ImageView.loadImageforShareChannels(url: String?, @DrawableRes placeholder: Int) {
    // The placeholder also serves as the error drawable, so a failed load keeps showing it.
    Glide.with(this)
            .load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .centerCrop()
            .into(this)
}

/**
 * Previews a picked photo from its uri string: a single photo is shown whole, several are cropped
 * to their tiles.
 */
fun ImageView.loadPreviewUri(uri: String, isSingle: Boolean) {
    // fitCenter scales the whole image to fit inside the view; centerCrop fills the view and cuts
    // off what overflows.
    val request = Glide.with(this).load(Uri.parse(uri))
    (if (isSingle) request.fitCenter() else request.centerCrop()).into(this)
}
