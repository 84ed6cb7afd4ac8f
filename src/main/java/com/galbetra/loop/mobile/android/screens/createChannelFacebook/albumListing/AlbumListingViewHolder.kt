/*
 * Row holder that exposes its root view for child lookups and tap listeners.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook.albumListing

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AlbumListingViewHolder (val containerView: View) : RecyclerView.ViewHolder(containerView)
