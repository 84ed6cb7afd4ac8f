/*
 * Binds one Channel to a row in the share list and handles the row's share click. bindModel stores
 * the shareable flag and user id, passes the holder and model to the holder presenter, and
 * installs a click listener. setChannelInfo fills in the name, media count, thumbnail, share state
 * and source icon. Each branch sets both the shown and the hidden state, so a recycled row never
 * keeps the previous channel's look. A click marks the Channel model itself as pending, so
 * rebinding that same object later still draws it as Pending.
 */
package com.galbetra.loop.mobile.android.screens.my_family.share_channel

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.loadImageforShareChannels
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.extensions.LayoutContainer

class ShareShareChannelListViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), ShareChannelListHolderView,LayoutContainer {

    private val presenter = ShareChannelListHolderPresenter()
    private var isShareable: Boolean = false
    private var userid:String? = null
    fun bindModel(
        model: Channel,
        itemClick: ShareChannelListRecyclerAdapter.listener,
        isShareable: Boolean,
        userid: String?,
        onViewAttached: () -> Unit
    ) {
        // Fields are set before presenter.onBind, so any setChannelInfo call made during it sees
        // this row's user id.
        this.isShareable = isShareable
        this.userid = userid
        presenter.onBind(this, model)
        // The listener reads the bindModel parameters captured in the closure, not the fields. It
        // acts only when the row is shareable, the user is not already a contributor and the
        // channel is not pending yet. Because of that guard, onChannelclick fires at most once per
        // Channel object. contributors_uids and userid must be non-null here, or !! throws.
        itemView.setOnClickListener {
            if (isShareable) {
                    if(!model.contributors_uids!!.contains(userid!!) && (!model.isShare)){
                        // Setting isShare before the callback closes the guard against repeat
                        // clicks and makes later rebinds draw Pending.
                        model.isShare = true
                        containerView.findViewById<CustomTextView>(R.id.tv_share).setBackgroundResource(R.drawable.bg_pending_btn)
                        containerView.findViewById<CustomTextView>(R.id.tv_share).setText("Pending")
                        containerView.findViewById<CustomTextView>(R.id.tv_share).setTextColor(Color.parseColor("#b4b4b4"))
                        itemClick.onChannelclick(model)
                    }
            }
        }
    }

    override fun setChannelInfo(channel: Channel) {

        containerView.findViewById<EmojiTextView>(R.id.tvChannelName).text = channel.name
        // Example: 5 images and 2 videos gives "7 photos and videos", while 0 videos gives "5
        // photos" from images_count alone.
        if (channel.videos_count >0 ){
            containerView.findViewById<CustomTextView>(R.id.tvMediaCount).text = (channel.images_count + channel.videos_count).toString()+" photos and videos"
        }else {
            containerView.findViewById<CustomTextView>(R.id.tvMediaCount).text = (channel.images_count).toString()+" photos"
        }
      // TextUtils.isEmpty also treats a null URL as empty; in that case the recycled image is
      // cleared and the missing-thumbnail background is shown.
      if (!TextUtils.isEmpty(channel.thumbnailUrl)) {
          containerView.findViewById<CircleImageView>(R.id.ivChannelThumb).loadImageforShareChannels(channel.thumbnailUrl, R.drawable.ic_missing_thumbnail)
      }else{
          containerView.findViewById<CircleImageView>(R.id.ivChannelThumb).setImageDrawable(null)
          containerView.findViewById<CircleImageView>(R.id.ivChannelThumb).setBackgroundResource(R.drawable.ic_missing_thumbnail)
      }
       // Contributors get the shared icon instead of the button; everyone else gets the button,
       // styled as Pending or Share by isShare. Both views' visibility is set in each branch so
       // that recycling resets them. This check needs non-null contributors_uids and userid.
       if(channel.contributors_uids!!.contains(userid!!)){
           containerView.findViewById<CustomTextView>(R.id.tv_share).visibility = View.GONE
           containerView.findViewById<ImageView>(R.id.im_shared).visibility = View.VISIBLE
       }else{
           if (channel.isShare){
               containerView.findViewById<CustomTextView>(R.id.tv_share).setBackgroundResource(R.drawable.bg_pending_btn)
               containerView.findViewById<CustomTextView>(R.id.tv_share).setText("Pending")
               containerView.findViewById<CustomTextView>(R.id.tv_share).setTextColor(Color.parseColor("#b4b4b4"))
           }else{
               containerView.findViewById<CustomTextView>(R.id.tv_share).setBackgroundResource(R.drawable.bg_share_button)
               containerView.findViewById<CustomTextView>(R.id.tv_share).setText("Share")
               containerView.findViewById<CustomTextView>(R.id.tv_share).setTextColor(Color.parseColor("#3a6194"))
           }
           containerView.findViewById<ImageView>(R.id.im_shared).visibility = View.GONE
           containerView.findViewById<CustomTextView>(R.id.tv_share).visibility = View.VISIBLE
       }

         // Unknown source types hide the icon, so a recycled row never keeps a previous
         // channel's logo.
         val source_type = channel.sourceType
      // Matching is exact, case-sensitive string equality against the four known source types.
      if(source_type=="instagram"){
          containerView.findViewById<ImageView>(R.id.socia_media_imageview).setImageResource(R.drawable.instagram_logo)
          containerView.findViewById<ImageView>(R.id.socia_media_imageview).visibility=View.VISIBLE
      }else if(source_type=="facebook"){
          containerView.findViewById<ImageView>(R.id.socia_media_imageview).setImageResource(R.drawable.facebook_logo)
          containerView.findViewById<ImageView>(R.id.socia_media_imageview).visibility=View.VISIBLE
      }
        else if(source_type=="gphotos"){
          containerView.findViewById<ImageView>(R.id.socia_media_imageview).setImageResource(R.drawable.ic_google_channel_setting)
          containerView.findViewById<ImageView>(R.id.socia_media_imageview).visibility=View.VISIBLE
      }else if(source_type=="adobe-lr"){
          containerView.findViewById<ImageView>(R.id.socia_media_imageview).setImageResource(R.drawable.ic_lr_channel_list)
          containerView.findViewById<ImageView>(R.id.socia_media_imageview).visibility=View.VISIBLE
      }else{
          containerView.findViewById<ImageView>(R.id.socia_media_imageview).visibility=View.GONE
      }
    }
}
