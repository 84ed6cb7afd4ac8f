/*
 * Renders one channel row in the select-channels list and routes taps back to the adapter's
 * listener. The adapter calls bindModel, which stores source and isShareable, then asks the
 * presenter to bind. The presenter calls back into setChannelInfo, which fills the checkbox, texts
 * and thumbnail and finally lets setSourceTypeIcon pick the platform logo. Views are looked up on
 * containerView with findViewById each time they are set.
 */
package com.galbetra.loop.mobile.android.screens.invitations.selectchannels.adapter

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.utils.AppUtils
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.extensions.LayoutContainer

class SelectChannelsViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
    SelectChannelsHolderView, LayoutContainer {
    private val presenter = SelectChannelsHolderPresenter()
    /**
     * Per-bind copies of the adapter's settings, written in bindModel and read back by
     * setChannelInfo.
     */
    private var source:String=""
    private var isShareable =false

   /**
    * Source and isShareable are stored before presenter.onBind because onBind leads to
    * setChannelInfo, which reads these fields instead of taking them as arguments. If the order
    * were swapped, a recycled row would render with the previous bind's values. Each bind replaces
    * the row's click listener, so a tap always reports the model that is currently bound.
    */
   fun bindModel(
        model: Channel,
       itemClick: SelectChannelsRecyclerAdapter.listener,
       source: String,
       isShareable: Boolean,
       onViewAttached: () -> Unit
    ) {
        this.source=source
       this.isShareable=isShareable
       Log.d("Source2",source)
        presenter.onBind(this, model)
        // Clicks are only forwarded for shareable channels
        itemView.setOnClickListener {
           if (isShareable){

            itemClick.onChannelclick(model)}
        }
    }

    /**
     * Fills the row in one of two modes chosen by isShareable. Shareable rows get name, media
     * count and thumbnail, plus a checkbox for source "FEED". Other rows hide the checkbox and are
     * drawn at half opacity.
     */
    override fun setChannelInfo(channel: Channel) {
           if (isShareable){

            // The comparison is case-sensitive: source "FEED" shows the checkbox, while "feed" or
            // "" hides it.
            if (!TextUtils.isEmpty(source) && source.equals("FEED")){

                containerView.findViewById<CheckBox>(R.id.cb_chose).visibility=View.VISIBLE
            }else{
                containerView.findViewById<CheckBox>(R.id.cb_chose).visibility=View.GONE
            }
            containerView.findViewById<CheckBox>(R.id.cb_chose).isChecked= channel.isSelected
           // Because the checkbox is not clickable, a tap does not toggle it, and it only mirrors
           // channel.isSelected.
           containerView.findViewById<CheckBox>(R.id.cb_chose).isClickable=false

               containerView.findViewById<CustomTextView>(R.id.ctv_channel_name).text = channel.name
               containerView.findViewById<CustomTextView>(R.id.ctv_count).text = AppUtils.getMediaCountText(channel)




               // TextUtils.isEmpty is true for null as well as "", so a channel with either value
               // falls back to the placeholder background.
               if (!TextUtils.isEmpty(channel.thumbnailUrl)) {
                   containerView.findViewById<CircleImageView>(R.id.img_user)
                       .loadImage(channel.thumbnailUrl)
               } else {
                   // With no thumbnail URL any earlier image is cleared and the background is shown.
                   containerView.findViewById<CircleImageView>(R.id.img_user).setImageDrawable(null)
                   containerView.findViewById<CircleImageView>(R.id.img_user).setBackgroundResource(
                       R.drawable.thumb)
               }

           }else{
               // The non-shareable branch hides the checkbox and still sets ctv_channel_name.
               containerView.findViewById<CustomTextView>(R.id.ctv_channel_name).text = channel.name
               containerView.findViewById<CheckBox>(R.id.cb_chose).visibility=View.GONE
               // Half opacity marks the row as non-shareable.
               containerView.findViewById<FrameLayout>(R.id.item_row).alpha=.5f
               containerView.findViewById<CustomTextView>(R.id.ctv_count).text = AppUtils.getMediaCountText(channel)

               if (!TextUtils.isEmpty(channel.thumbnailUrl)) {
                   containerView.findViewById<CircleImageView>(R.id.img_user)
                       .loadImage(channel.thumbnailUrl)
               } else {
                   containerView.findViewById<CircleImageView>(R.id.img_user).setImageDrawable(null)
                   containerView.findViewById<CircleImageView>(R.id.img_user).setBackgroundResource(
                       R.drawable.thumb)
               }
           }

        // This runs after either branch, so every bound row has its source icon either set or
        // hidden.
        setSourceTypeIcon(channel)
    }

    fun setSourceTypeIcon(channel: Channel) {

        // Only these four sourceType strings match exactly; any other value hides the icon, so a
        // recycled row never keeps a previous channel's logo.
        if(channel.sourceType == "instagram") {
            containerView.findViewById<ImageView>(R.id.socia_media_imageview).setImageResource(R.drawable.instagram_logo)
            containerView.findViewById<ImageView>(R.id.socia_media_imageview).visibility = View.VISIBLE
        } else if(channel.sourceType == "facebook") {
            containerView.findViewById<ImageView>(R.id.socia_media_imageview).setImageResource(R.drawable.facebook_logo)
            containerView.findViewById<ImageView>(R.id.socia_media_imageview).visibility = View.VISIBLE
        } else if(channel.sourceType == "gphotos") {
            containerView.findViewById<ImageView>(R.id.socia_media_imageview).setImageResource(R.drawable.ic_google_channel_setting)
            containerView.findViewById<ImageView>(R.id.socia_media_imageview).visibility = View.VISIBLE
        }else if(channel.sourceType == "adobe-lr") {
            containerView.findViewById<ImageView>(R.id.socia_media_imageview).setImageResource(R.drawable.ic_lr_channel_list)
            containerView.findViewById<ImageView>(R.id.socia_media_imageview).visibility = View.VISIBLE
        } else {
            containerView.findViewById<ImageView>(R.id.socia_media_imageview).visibility = View.GONE
        }

    }


}
