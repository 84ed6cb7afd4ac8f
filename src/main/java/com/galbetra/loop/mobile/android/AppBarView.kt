/*
 * Inflates the app bar layout into this frame and fills its title text and its left and right
 * icons from the Appbar styleable attributes. The three public setters look up each child view by
 * id, so code can change the bar after it is built.
 */
package com.galbetra.loop.mobile.android

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galbetra.loop.mobile.android.extensions.inflateView

class AppBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.appBarStyle, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    init {
        inflateView(R.layout.app_bar, true)

        // Attributes are read only when XML supplies them. A bar built in code keeps the layout's
        // defaults until the setters are called.
        attrs?.apply {
            context.obtainStyledAttributes(this, R.styleable.Appbar, 0, 0).apply {
                // Indices into R.styleable.Appbar
                val text = getString(2)
                val leftIcon = getDrawable(0)
                val rightIcon = getDrawable(1)
                setText(text)
                setLeftIcon(leftIcon)
                setRightIcon(rightIcon)
                recycle()
            }
        }
    }

    fun setLeftIcon(drawable: Drawable?) {
        findViewById<ImageView>(R.id.leftAppBarIcon).setImageDrawable(drawable)
    }

    fun setRightIcon(drawable: Drawable?) {
        findViewById<ImageView>(R.id.rightAppBarIcon).setImageDrawable(drawable)
    }

    fun setText(text: String?) {
        with(findViewById<TextView>(R.id.appBarText)) {
            setText(text)
        }
    }
}
