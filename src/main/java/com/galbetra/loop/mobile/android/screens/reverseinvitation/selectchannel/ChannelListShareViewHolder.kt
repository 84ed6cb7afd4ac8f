/*
 * Renders one channel row. The presenter calls back into setChannelInfo, which fills in the
 * checkbox, name, media count, thumbnail and source icon. A click anywhere on the row hands the
 * bound channel to the adapter's listener. The checkbox only mirrors isSelected and is made
 * non-clickable, so taps fall through to the row.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.extensions.LayoutContainer

class ChannelListShareViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), ChannelListShareHolderView, LayoutContainer {
    private val presenter = ChannelListShareHolderPresenter()
    private var source: String = ""
    fun bindModel(model: Channel, itemClick: ChannelListShareRecyclerAdapter.listener,
                  source: String, onViewAttached: () -> Unit) {
        // The qualified this is needed because the parameter has the same name as the field and
        // shadows it.
        this@ChannelListShareViewHolder.source = source
        Log.d("Source2", source)
        // The presenter routes straight back into setChannelInfo on this same holder.
        presenter.onBind(this, model)
        // The listener is replaced on every bind, so a recycled holder reports the channel it
        // holds now, not one from an earlier position.
        itemView.setOnClickListener {
            itemClick.onChannelclick( model )
        }
    }



    override fun setChannelInfo(channel: Channel) {

        containerView.findViewById<CheckBox>(R.id.cb_chose).isChecked = channel.isSelected
        // Without this the checkbox would take the tap itself and toggle, and the row's click
        // listener would not fire.
        containerView.findViewById<CheckBox>(R.id.cb_chose).isClickable = false

        containerView.findViewById<CustomTextView>(R.id.ctv_channel_name).text = channel.name

        // Example: 3 images and 2 videos give "5 photos and videos". 3 images and 0 videos give "3
        // photos". 0 and 0 give an empty text, so a recycled row does not keep an old count.
        val count = channel.images_count + channel.videos_count

        if (channel.images_count > 0 && channel.videos_count > 0) {
            containerView.findViewById<CustomTextView>(R.id.ctv_count).text = "$count photos and videos "
        } else if (channel.images_count > 0) {
            containerView.findViewById<CustomTextView>(R.id.ctv_count).text = "${channel.images_count} photos"
        } else {
            if (channel.videos_count > 0) {
                containerView.findViewById<CustomTextView>(R.id.ctv_count).text = "${channel.videos_count} videos"
            } else {
                containerView.findViewById<CustomTextView>(R.id.ctv_count).text = ""
            }
        }

        // TextUtils.isEmpty is true for both a null and an empty URL. The else branch clears the
        // previous drawable before showing the placeholder background.
        if (!TextUtils.isEmpty(channel.thumbnailUrl)) {
            containerView.findViewById<CircleImageView>(R.id.img_user).loadImage(channel.thumbnailUrl)
        }else {
            containerView.findViewById<CircleImageView>(R.id.img_user).setImageDrawable(null)
            containerView.findViewById<CircleImageView>(R.id.img_user).setBackgroundResource(R.drawable.thumb)
        }

        // Runs on every bind, so the icon is reset together with the other fields.
        setSourceTypeIcon(channel)

    }

    /**
     * Matches sourceType exactly and case-sensitively; any other value, including null, hides the
     * icon, so a recycled row never keeps a previous channel's logo.
     */
    fun setSourceTypeIcon(channel: Channel){

        if(channel.sourceType.equals("instagram")){
            containerView.findViewById<ImageView>(R.id.socia_media_imageview)
                .setImageResource(R.drawable.instagram_logo)
            containerView.findViewById<ImageView>(R.id.socia_media_imageview)
                .visibility = View.VISIBLE
        }else if(channel.sourceType.equals("facebook")){
            containerView.findViewById<ImageView>(R.id.socia_media_imageview)
                .setImageResource(R.drawable.facebook_logo);
            containerView.findViewById<ImageView>(R.id.socia_media_imageview)
                .visibility = View.VISIBLE
        }else if(channel.sourceType.equals("gphotos")){
            containerView.findViewById<ImageView>(R.id.socia_media_imageview)
                .setImageResource(R.drawable.ic_google_channel_setting)
            containerView.findViewById<ImageView>(R.id.socia_media_imageview)
                .visibility = View.VISIBLE
        }else if(channel.sourceType.equals("adobe-lr")){
            containerView.findViewById<ImageView>(R.id.socia_media_imageview)
                .setImageResource(R.drawable.ic_lr_channel_list)
            containerView.findViewById<ImageView>(R.id.socia_media_imageview)
                .visibility = View.VISIBLE
        }else{
            containerView.findViewById<ImageView>(R.id.socia_media_imageview).visibility = View.GONE
        }

    }




}
