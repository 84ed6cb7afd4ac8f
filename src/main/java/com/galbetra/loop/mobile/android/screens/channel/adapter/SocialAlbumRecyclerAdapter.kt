/*
 * Feeds a RecyclerView from a SocialModelList in which each row holds two social entries. Every
 * row is inflated from one layout, and binding is handed to SocialAlbumViewHolder together with
 * the shared ICallback.
 */
package com.galbetra.loop.mobile.android.screens.channel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.channel.model.SocialModelList

class SocialAlbumRecyclerAdapter(val context: Context, val model: SocialModelList?, val iCallback: ICallback) : RecyclerView.Adapter<SocialAlbumViewHolder>() {

    /**
     * A null model counts as zero rows, so an adapter built with null shows an empty list and
     * onBindViewHolder is never reached.
     */
    override fun getItemCount(): Int {
        model?.let {
            return model.list?.size ?: 0
        }
        return 0
    }

    override fun onBindViewHolder(holder: SocialAlbumViewHolder, position: Int) {
        model?.let {
            model.list?.let {
                model.list?.get(position)?.let { dualSocialModel ->
                    holder.bind(context, dualSocialModel, iCallback)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SocialAlbumViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_create_channel_social, parent, false)
        return SocialAlbumViewHolder(itemView)
    }

}
