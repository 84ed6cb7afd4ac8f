/*
 * Holds the row that starts channel creation, and bindView makes a tap anywhere on that row call
 * the callback.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto

import android.view.View

class CreateNewChannelViewHolder(view: View, private val onCreateChannelClick: () -> Unit) :
    SendPhotoChannelsViewHolder(view) {

    fun bindView() {
        itemView.setOnClickListener { onCreateChannelClick.invoke() }
    }
}
