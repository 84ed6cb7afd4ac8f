/*
 * Shows Google albums in a RecyclerView, one inflated row per album with its title, item count and
 * cover image. A tap on a row is reported to the listener along with that row's album.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.googlealbum.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.Album
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.googlealbum.IGoogleAlbumItemClickedListener

import kotlinx.android.synthetic.main.item_google_album_list.view.*

class GoogleAlbumListAdapter(private val albums: List<Album>, var listener: IGoogleAlbumItemClickedListener) : RecyclerView.Adapter<GoogleAlbumListAdapter.ViewHolder>() {

    override fun getItemCount(): Int = albums.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(albums[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each holder keeps the listener it was given when created. Reassigning the adapter's
        // listener later reaches only holders created after that.
        return ViewHolder(parent.inflate(R.layout.item_google_album_list), listener)
    }

    class ViewHolder(itemView: View, var listener: IGoogleAlbumItemClickedListener) : RecyclerView.ViewHolder(itemView) {

        fun bind(album: Album) = with(itemView) {
            ctv_album_title.text = album.title

            ctv_album_count.text = album.mediaItemsCount
            // The cover is loaded only for a non-null, non-empty URL; otherwise the thumbnail view
            // is not touched.
            album.coverPhotoBaseUrl?.run {
                if (!TextUtils.isEmpty(this)) {
                    img_thumbnail.loadImage(this)
                }
            }

            // The click listener is replaced on every bind, so a recycled row reports the album it
            // currently shows.
            setOnClickListener {
                listener.onGoogleAlbumItemClickedListener(album)
            }
        }
    }
}
