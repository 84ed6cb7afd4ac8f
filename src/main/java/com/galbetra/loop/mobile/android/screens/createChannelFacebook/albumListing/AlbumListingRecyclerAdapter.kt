/*
 * Binds FacebookData albums to rows that show name, photo count and thumbnail, and turns a row tap
 * into a create-channel call on the owning activity.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook.albumListing

import android.net.Uri
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate

import kotlinx.android.synthetic.main.inflater_fb_select_album.view.*

class AlbumListingRecyclerAdapter(private val activity: AlbumListingActivity) : RecyclerView.Adapter<AlbumListingViewHolder>(){

    // After setData this is the activity's own list, so in-place updates to its FacebookData
    // objects appear on the next notifyDataSetChanged.
    private var albumList = ArrayList<FacebookData>()
    private var imageString = ArrayList<String>()
    private var imageUri = ArrayList<Uri>()

    override fun onBindViewHolder(viewHolder: AlbumListingViewHolder, i: Int) {
        viewHolder.itemView.tv_album_name.text = albumList[i].name
        // Counts above 1 use "photos", while 0 and 1 use "photo"; for example, 5 gives "5 photos"
        // and 1 gives "1 photo".
        if(albumList[i].photoCount > 1){
            viewHolder.itemView.tv_album_photo_count.text = albumList[i].photoCount.toString() + " photos"
        }else{
            viewHolder.itemView.tv_album_photo_count.text = albumList[i].photoCount.toString() + " photo"
        }

        Glide.with(activity )
            .load(albumList[i].thumanilImage)
            .into(viewHolder.itemView.iv_thumnailImage )

        // The URI list is copied from photoUri at bind time, so a row bound before its photos
        // request returns keeps an empty list until it is rebound.
        val imageArray = ArrayList<Uri>()
        for (j in 0 until albumList[i].photoUri.size) {
            imageArray.add(Uri.parse(albumList[i].photoUri[j]))
        }
        // A single-element list holding this album's id.
        val album_ids = ArrayList<String>()
        album_ids.apply {
            this.add(albumList[i].id.toString())
        }
        viewHolder.containerView.setOnClickListener {
            onCreateChannel(imageArray, album_ids, "album", "facebook")
        }
    }
    override fun getItemCount() = albumList.size
    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): AlbumListingViewHolder = AlbumListingViewHolder(parent.inflate(R.layout.inflater_fb_select_album))
    // Only swaps the list reference and does not notify; rows show once a photo callback calls
    // notifyDataSetChanged.
    fun setData(dataFetched: ArrayList<FacebookData>) {
        albumList = dataFetched
    }

    private fun onCreateChannel(imageURI: ArrayList<Uri>, album_ids: ArrayList<String>,type: String, source : String) {
        activity. navigateToCreateChannel(imageURI, album_ids,type,source)
    }

}
