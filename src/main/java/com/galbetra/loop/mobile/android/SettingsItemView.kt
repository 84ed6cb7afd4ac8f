/*
 * Settings row that inflates its own layout into itself and shows a title and an icon on one
 * EmojiTextView. Both come from the settingsItemTitle and settingsItemIcon XML attributes, or
 * later from setTitle and setIcon.
 */
package com.galbetra.loop.mobile.android

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.emoji.widget.EmojiTextView
import com.galbetra.loop.mobile.android.extensions.inflateView
import com.galbetra.loop.mobile.android.extensions.setCompoundDrawablesOn

class SettingsItemView : FrameLayout {

    @JvmOverloads
    constructor(
            context: Context, attrs: AttributeSet? = null,
            defStyleAttr: Int = R.attr.settingsItemStyle,
            defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Must run before setTitle and setIcon, which look up itemTextView inside this view.
        inflateView(this, R.layout.settings_item, true)
        setLayoutParams()
        if (attrs != null) {
            // An attribute missing from the XML yields null, which clears the text or icon. The
            // typed array must be recycled after reading.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsItem, 0, 0)

            val title = typedArray.getString(R.styleable.SettingsItem_settingsItemTitle)
            val icon = typedArray.getDrawable(R.styleable.SettingsItem_settingsItemIcon)

            setTitle(title)
            setIcon(icon)

            typedArray.recycle()
        }
    }

    private fun setLayoutParams() {
        // A parent that adds this view with its own layout params, as XML inflation does, replaces
        // these.
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setIcon(icon: Drawable?) {
        val itemTextView = this@SettingsItemView.findViewById<EmojiTextView>(R.id.itemTextView)
        itemTextView.setCompoundDrawablesOn(icon)
    }

    fun setTitle(title: String?) {
        val itemTextView = this@SettingsItemView.findViewById<EmojiTextView>(R.id.itemTextView)
        itemTextView.text = title
    }

}
