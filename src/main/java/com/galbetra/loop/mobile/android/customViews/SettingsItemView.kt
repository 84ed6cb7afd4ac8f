/*
 * Displays one settings row as an emoji-capable text view holding a title and an icon drawable.
 * From XML it applies the SettingsItem styleable through setTitle and setIcon. The getters read
 * back from that same text view.
 */
package com.galbetra.loop.mobile.android.customViews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.emoji.widget.EmojiTextView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflateView
import com.galbetra.loop.mobile.android.extensions.setCompoundDrawablesOn

class SettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.settingsItemStyle,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        inflateView(R.layout.settings_item, true)
        setLayoutParams()

        // A title attribute is required whenever attrs are given, since the !! throws if it is
        // missing. The icon may be absent and is passed on as null.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsItem, 0, 0)

            // Indices within the SettingsItem styleable
            val icon = typedArray.getDrawable(0)
            val title = typedArray.getString(1)

            setTitle(title!!)
            setIcon(icon)
            typedArray.recycle()
        }
    }

    private fun setLayoutParams() {
        this.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setTitle(title: String) {
        findViewById<EmojiTextView>(R.id.itemTextView).text = title
    }

    fun getTitle(): String {
        return findViewById<EmojiTextView>(R.id.itemTextView).text.toString()
    }

    fun getIcon(): Drawable? {
        // Reads index 0 of compoundDrawables, the left slot, which is null when nothing is set
        // there.
        return findViewById<EmojiTextView>(R.id.itemTextView).compoundDrawables[0]
    }

    fun setIcon(icon: Drawable?) {
        findViewById<EmojiTextView>(R.id.itemTextView).setCompoundDrawablesOn(icon)
    }
}
