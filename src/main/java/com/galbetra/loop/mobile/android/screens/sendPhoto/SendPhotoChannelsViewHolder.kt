/*
 * This is the sealed base of the channel-list row holders, so a when over these holders can be
 * exhaustive.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto

import android.view.View

import androidx.recyclerview.widget.RecyclerView

sealed class SendPhotoChannelsViewHolder(view: View) : RecyclerView.ViewHolder(view)
