/*
 * Binds one two-slot row. Slot one is always filled with its icon, label and click handler. Slot
 * two is filled only when its text is non-empty and is otherwise left invisible, so the row keeps
 * its width. Each click passes that slot's text to the ICallback.
 */
package com.galbetra.loop.mobile.android.screens.channel.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.screens.channel.model.DualSocialModel
import com.galbetra.loop.mobile.android.screens.channel.model.SingleSocialModel

class SocialAlbumViewHolder(val v: View) : RecyclerView.ViewHolder(v) {

    /**
     * Returns true and shows the layout only for non-empty text; on null or empty text it leaves
     * visibility untouched, so the caller decides (bind makes it INVISIBLE).
     */
    private fun checkEmptyAndSetVisibility(layout: LinearLayout, model: SingleSocialModel?): Boolean {
        if (TextUtils.isEmpty(model?.text)) {
            return false
        } else {
            layout.show()
            return true
        }
    }

    fun bind(context: Context, dualSocialModel: DualSocialModel, iCallback: ICallback) {
        val llSocial1: LinearLayout = v.findViewById(R.id.ll_social1)
        val llSocial2: LinearLayout = v.findViewById(R.id.ll_social2)

        val img1: ImageView = v.findViewById(R.id.img_1)
        val img2: ImageView = v.findViewById(R.id.img_2)

        val label1: CustomTextView = v.findViewById(R.id.tv_label1)
        val label2: CustomTextView = v.findViewById(R.id.tv_label2)

        val model1 = dualSocialModel.socialModel1
        val model2 = dualSocialModel.socialModel2

        img1.setImageResource(model1.imageRes)
        label1.text = model1.text
        llSocial1.setOnClickListener { iCallback(model1.text) }

        // The second slot is shown only when it has a label
        if (checkEmptyAndSetVisibility(llSocial2, model2)) {
            img2.setImageResource(model2.imageRes)
            label2.text = model2.text
            llSocial2.setOnClickListener { iCallback(model2.text) }
        } else {
            // INVISIBLE rather than GONE keeps the slot's space. Setting it on every bind matters
            // because a recycled holder may still carry slot two shown for an earlier row.
            llSocial2.visibility = View.INVISIBLE
        }


    }
}
