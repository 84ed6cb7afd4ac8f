/*
 * Three-item bottom navigation bar: home, channels and settings. Tapping an item's container
 * resets every icon and label to inactive, lights the tapped one and then reports its INDEX_
 * constant through onItemClickListener. The channels and settings handlers first compare the
 * current icon with the active drawable and stop early if it is already showing. setSelectedItem
 * changes the highlight from code without notifying the listener. The views share no state beyond
 * the drawables they currently show, so the icon itself serves as the record of which item is
 * selected.
 */
package com.galbetra.loop.mobile.android.customViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galbetra.loop.mobile.android.R

class LoopBottomNavigationBar @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
): FrameLayout(context!!, attrs, defStyleAttr, defStyleRes) {

    /**
     * Receives the INDEX_ value of a tapped item only after the icons and colors are updated;
     * while it is null, taps only change the bar's appearance.
     */
    var onItemClickListener: ((Int) -> Unit)? = null

    /**
     * setListeners looks up children that this inflate adds, so the order of these two calls
     * matters.
     */
    init {
        View.inflate(context, R.layout.view_loop_bottom_bar, this)
        setListeners()
    }

    /**
     * A null receiver is tolerated, so the color change is skipped instead of throwing.
     */
    private fun TextView?.disableColor() {
        this?.let { tv ->
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.color_B1B8BD))
        }
    }

    private fun TextView?.enableColor() {
        this?.let { tv ->
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.color_00638f))
        }
    }

    /**
     * The listeners sit on the containers, so a tap anywhere in an item's area counts, not just on
     * its icon.
     */
    private fun setListeners() {
        findViewById<RelativeLayout>(R.id.rl_homeBottomBarImage)
            .setOnClickListener { onHomeClick() }
        findViewById<RelativeLayout>(R.id.rl_channels)
            .setOnClickListener { onChannelsClick() }
        findViewById<RelativeLayout>(R.id.rl_settingsBottomBarImage)
            .setOnClickListener { onSettingsClick() }
    }

    /**
     * Unlike the handlers below, this one has no already-active check, so every tap on home resets
     * the bar and invokes the listener again.
     */
    private fun onHomeClick() {
        val drawable = ContextCompat.getDrawable(context, R.drawable.menu_home_active)!!
        showAllButtonsInactive()
        findViewById<CustomTextView>(R.id.homeBottomBarTv).enableColor()
        findViewById<ImageView>(R.id.homeBottomBarImage).setImageDrawable(drawable)
        onItemClickListener?.invoke(INDEX_HOME)
    }

    private fun onChannelsClick() {
        val drawable = ContextCompat.getDrawable(context, R.drawable.menu_channels_active)!!
        // return inside run exits onChannelsClick itself because run is inline; tapping an
        // already-active channels item therefore changes nothing and does not notify the listener.
        findViewById<ImageView>(R.id.img_channels).drawable.run {
            if (areDrawablesIdentical(this, drawable)) {
                return
            }
        }
        // Resetting everything before lighting the chosen item leaves exactly one item active.
        showAllButtonsInactive()
        findViewById<CustomTextView>(R.id.img_channelsTv).enableColor()
        findViewById<ImageView>(R.id.img_channels).setImageDrawable(drawable)
        onItemClickListener?.invoke(INDEX_CHANNELS)
    }

    /**
     * Follows the same early-exit check as the channels handler.
     */
    private fun onSettingsClick() {
        val drawable = ContextCompat.getDrawable(context, R.drawable.menu_more_options_active)!!
        findViewById<ImageView>(R.id.settingsBottomBarImage).drawable.run {
            if (areDrawablesIdentical(this, drawable)) {
                return
            }
        }
        showAllButtonsInactive()
        findViewById<CustomTextView>(R.id.settingsBottomBarTv).enableColor()
        findViewById<ImageView>(R.id.settingsBottomBarImage).setImageDrawable(drawable)
        onItemClickListener?.invoke(INDEX_SETTINGS)
    }

    private fun showIconActive(view: ImageView) : () -> Unit = {
        when(view.id) {
            R.id.homeBottomBarImage -> {
                findViewById<CustomTextView>(R.id.homeBottomBarTv).enableColor()
                findViewById<ImageView>(R.id.homeBottomBarImage)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_home_active))
            }
            R.id.img_channels -> {
                findViewById<CustomTextView>(R.id.img_channelsTv).enableColor()
                findViewById<ImageView>(R.id.img_channels)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_channels_active))
            }
            R.id.settingsBottomBarImage -> {
                findViewById<CustomTextView>(R.id.settingsBottomBarTv).enableColor()
                findViewById<ImageView>(R.id.settingsBottomBarImage)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_more_options_active))
            }
        }
    }

    private fun showIconInactive(view: ImageView) : () -> Unit = {
        when(view.id) {
            R.id.homeBottomBarImage -> {
                findViewById<CustomTextView>(R.id.homeBottomBarTv).disableColor()
                findViewById<ImageView>(R.id.homeBottomBarImage)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_home_inactive))
            }
            R.id.img_channels -> {
                findViewById<CustomTextView>(R.id.img_channelsTv).disableColor()
                findViewById<ImageView>(R.id.img_channels)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_channels_inactive))
            }
            R.id.settingsBottomBarImage -> {
                findViewById<CustomTextView>(R.id.settingsBottomBarTv).disableColor()
                findViewById<ImageView>(R.id.settingsBottomBarImage)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_more_options_inactive))
            }
        }
    }

    /**
     * Resets all three icons to their inactive drawables and all three labels to the disabled
     * color.
     */
    private fun showAllButtonsInactive() {
        findViewById<ImageView>(R.id.homeBottomBarImage)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_home_inactive))
        findViewById<ImageView>(R.id.img_channels)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_channels_inactive))
        findViewById<ImageView>(R.id.settingsBottomBarImage)
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_more_options_inactive))

        findViewById<CustomTextView>(R.id.homeBottomBarTv).disableColor()
        findViewById<CustomTextView>(R.id.img_channelsTv).disableColor()
        findViewById<CustomTextView>(R.id.settingsBottomBarTv).disableColor()
    }

    /**
     * When both drawables share a non-null ConstantState, the result is true without any drawing.
     * Otherwise both are rendered to bitmaps and compared with Bitmap.sameAs, which also requires
     * equal size and config.
     */
    fun areDrawablesIdentical(drawableA: Drawable, drawableB: Drawable): Boolean {
        val stateA: Drawable.ConstantState? = drawableA.constantState
        val stateB: Drawable.ConstantState? = drawableB.constantState
        // If the constant state is identical, they are using the same drawable resource.
        // However, the opposite is not necessarily true.
        return (stateA != null && stateB != null && stateA == stateB
                || getBitmap(drawableA).sameAs(getBitmap(drawableB)))
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is; any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size.
     */
    fun getBitmap(drawable: Drawable): Bitmap {
        val bitmap: Bitmap
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        } else {
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight
            // Now we check we are > 0
            val conf = Bitmap.Config.ARGB_8888
            // Drawables without an intrinsic size, such as a ColorDrawable, report -1; each
            // non-positive dimension becomes 1, so such a drawable gives a 1x1 bitmap instead of
            // making createBitmap throw.
            bitmap = Bitmap.createBitmap(if (width <= 0) 1 else width, if (height <= 0) 1 else height, conf)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
        return bitmap
    }

    /**
     * Selection from code: this only updates appearance and never invokes onItemClickListener.
     * Indices other than INDEX_HOME and INDEX_SETTINGS leave every item inactive.
     */
    fun setSelectedItem(index: Int) {
        showAllButtonsInactive()
        when(index) {
            INDEX_HOME -> {
                findViewById<CustomTextView>(R.id.homeBottomBarTv).enableColor()
                findViewById<ImageView>(R.id.homeBottomBarImage)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_home_active))
            }
            INDEX_SETTINGS -> {
                findViewById<CustomTextView>(R.id.settingsBottomBarTv).enableColor()
                findViewById<ImageView>(R.id.settingsBottomBarImage)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_more_options_active))
            }
        }
    }
}

/**
 * Item positions passed to onItemClickListener and accepted by setSelectedItem.
 */
const val INDEX_HOME = 0
const val INDEX_CHANNELS = 1
const val INDEX_SETTINGS = 2
