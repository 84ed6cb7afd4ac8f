/*
 * Shows picked photos and videos as preview cells, sizing each cell from the image's pixel bounds
 * and marking videos with a play icon. onBindViewHolder reads those bounds through the content
 * resolver and picks layout params based on whether the list holds exactly one item and on the
 * aspect ratio. It then asks isVideoFile for the MIME-derived extension and passes the result to
 * ViewHolder.bind. Tapping the play icon swaps the still preview for the video view, and the image
 * and icon come back when playback completes.
 */
package com.galbetra.loop.mobile.android.screens.send.photo

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.extensions.loadPreviewUri
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.utils.CustomVideoView

import kotlinx.android.synthetic.main.inflater_upload_photo_preview.view.*

class UploadPhotoPreviewAdapter(val context: Context, private val photoList: ArrayList<UploadPhotoPreviewModel>) :
        RecyclerView.Adapter<UploadPhotoPreviewAdapter.ViewHolder>() {

    override fun getItemCount() = photoList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.inflater_upload_photo_preview))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val uriPhoto = photoList[position].uri
        // The model's uri is nullable, so a null entry throws here instead of skipping the cell.
        uriPhoto!!.let {
            // Only the image dimensions are read, the bitmap itself is not decoded
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // When decoding fails, BitmapFactory sets outWidth and outHeight to -1, as it can for
            // a video stream. With a single item, -1 == -1 then selects the square 300dp branch.
            context.contentResolver.openInputStream(it).use { stream ->
                BitmapFactory.decodeStream(stream, null, options)
            }
            val width = options.outWidth
            val height = options.outHeight
            // True only for a one-item list; the same flag also goes to loadPreviewUri through
            // bind.
            val isOpt = photoList.size == 1
            if (isOpt) {
                // A single landscape image, such as 4000x3000, fills the width with 20dp side
                // padding and wraps its height.
                if (width > height) {
                    val layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    holder.itemView.root_layout.layoutParams = layoutParams
                    holder.itemView.root_layout.setPadding(context.resources.getDimension(R.dimen.dp_20).toInt(), 0, context.resources.getDimension(R.dimen.dp_20).toInt(), 0)
                } else if (width == height) {
                    val layoutParams = ConstraintLayout.LayoutParams(
                        context.resources.getDimension(R.dimen.dp_300).toInt(),
                        context.resources.getDimension(R.dimen.dp_300).toInt()
                    )
                    holder.itemView.root_layout.layoutParams = layoutParams
                } else {
                    val layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        context.resources.getDimension(R.dimen.dp_300).toInt()
                    )
                    holder.itemView.root_layout.layoutParams = layoutParams
                }
            } else {
                // With several items, a 10dp left padding spaces the cells apart.
                holder.itemView.root_layout.setPadding(context.resources.getDimension(R.dimen.dp_10).toInt(), 0, 0, 0)
                // Square images fall to the else branch here and get the 300dp fixed height.
                if (width > height) {
                    val layoutParams = ConstraintLayout.LayoutParams(
                        context.resources.getDimension(R.dimen.dp_300).toInt(),
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    holder.itemView.root_layout.layoutParams = layoutParams
                } else {
                    val layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        context.resources.getDimension(R.dimen.dp_300).toInt()
                    )
                    holder.itemView.root_layout.layoutParams = layoutParams
                }
            }
            val isVideo = isVideoFile(uriPhoto, context)
            holder.bind(it, isVideo, isOpt)
        }
    }

    // The MIME type comes from the content resolver and is mapped back to an extension. A null or
    // unknown type gives a null extension and so false; video/mp4 maps to mp4 and gives true.
    private fun isVideoFile(uri: Uri, context: Context): Boolean {
        val mimemap: MimeTypeMap = MimeTypeMap.getSingleton()
        val extension = mimemap.getExtensionFromMimeType(context.contentResolver.getType(uri))
        if (extension?.toLowerCase()?.endsWith("mp4") == true ||
                extension?.toLowerCase()?.endsWith("wmv") == true ||
                extension?.toLowerCase()?.endsWith("flv") == true ||
                extension?.toLowerCase()?.endsWith("mkv") == true) {
            return true
        }
        return false
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every bind shows the preview and sets the icon's visibility. It also replaces the click
         * listener, so a recycled holder never plays a previous item's URI.
         */
        fun bind(uri: Uri, isVideo: Boolean, isSingle: Boolean) = with(itemView) {
            preview_iv.loadPreviewUri(uri.toString(), isSingle)
            preview_iv.show()
            if (isVideo) {
                video_play_icon.show()
            } else {
                video_play_icon.remove()
            }

            video_play_icon.setOnClickListener {
                if (isVideo) {
                    video_play_icon.remove()
                    // The image's measured size is read before playVideo hides it, so the video
                    // takes the same footprint.
                    preview_video_view.setDimensions(preview_iv.width, preview_iv.height)
                    preview_video_view.holder.setFixedSize(preview_iv.width, preview_iv.height)
                    preview_video_view.show()
                    playVideo(uri)
                }
            }
        }

        /**
         * Each tap calls setVideoURI again, so replay after completion starts from the beginning.
         */
        private fun playVideo(uri: Uri) = with(itemView) {
            preview_video_view.setVideoURI(uri)
            preview_video_view.start()
            preview_video_view.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mediaPlayer: MediaPlayer) {
                    preview_iv.show()
                    video_play_icon.show()
                }
            })
            preview_iv.remove()
        }
    }
}
