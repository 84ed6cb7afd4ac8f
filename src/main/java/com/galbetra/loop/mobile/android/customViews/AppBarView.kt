/*
 * Composite app bar view: it inflates its own layout into itself, then applies an optional left
 * icon, right icon and text read from XML attributes through the same public setters that callers
 * can use later.
 */
package com.galbetra.loop.mobile.android.customViews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflateView

class AppBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.appBarStyle,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    init {
        // Inflation must come first, because the setters below look up child views that exist only
        // after this call.
        inflateView(this, R.layout.app_bar, attachToRoot = true)

        // When the view is built in code without attributes, no icon or text is set here.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.Appbar, 0, 0)
            val leftDrawable = typedArray.getDrawable(R.styleable.Appbar_left_icon)
            val rightDrawable = typedArray.getDrawable(R.styleable.Appbar_right_icon)
            val text = typedArray.getString(R.styleable.Appbar_text)

            setText(text)
            setLeftIcon(leftDrawable)
            setRightIcon(rightDrawable)

            // Releases the TypedArray once all three values are read; it must not be used after
            // this.
            typedArray.recycle()
        }
    }

    /**
     * Passing null clears the icon.
     */
    fun setLeftIcon(drawable: Drawable?) {
        findViewById<ImageView>(R.id.leftAppBarIcon).setImageDrawable(drawable)
    }

    fun setRightIcon(drawable: Drawable?) {
        findViewById<ImageView>(R.id.rightAppBarIcon).setImageDrawable(drawable)
    }

    fun setText(text: String?) {
        findViewById<TextView>(R.id.appBarText).text = text
    }
}
