/*
 * Stores a size and, while both sides are positive, reports exactly that size from onMeasure,
 * ignoring the parent's measure specs.
 */
package com.galbetra.loop.mobile.android.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * A VideoView that can be given a fixed size, so it takes the place of the thumbnail it replaces.
 */
class CustomVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr) {

    private var videoWidth = 0
    private var videoHeight = 0

    fun setDimensions(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        // requestLayout makes the new size take effect; setDimensions(0, 0) goes back to
        // VideoView's own measuring.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (videoWidth > 0 && videoHeight > 0) {
            setMeasuredDimension(videoWidth, videoHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
