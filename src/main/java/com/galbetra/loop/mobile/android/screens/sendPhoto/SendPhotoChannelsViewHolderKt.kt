/*
 * These check-icon helpers are used by ChannelViewHolder's tap handler, and they only call remove
 * and show, with no animation of their own.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto

import android.widget.ImageView

import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show

internal fun ImageView.hideAnimated() {
    remove()
}

internal fun ImageView.showAnimated(): ImageView {
    show()
    return this
}
