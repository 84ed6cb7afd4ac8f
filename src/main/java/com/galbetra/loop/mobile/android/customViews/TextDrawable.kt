/*
 * Paints a coloured oval through ShapeDrawable and then draws the text centred over it. The
 * builder's values are copied at construction, so later builder changes do not affect a drawable
 * already built. Sizes left at -1 are resolved from the bounds on every draw.
 */
package com.galbetra.loop.mobile.android.customViews

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

/**
 * A round, filled drawable with short text (such as a person's initials) centred on it.
 *
 * Built as `TextDrawable.builder().beginConfig().useFont(f).fontSize(px).width(px).height(px)
 * .endConfig().buildRound(text, color)`. A width or height of -1 takes the bounds the drawable is
 * given; a font size of -1 makes the text half the smaller side.
 */
class TextDrawable private constructor(builder: Builder, private val text: String, color: Int) :
    ShapeDrawable(OvalShape()) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val width = builder.width
    private val height = builder.height
    private val fontSize = builder.fontSize

    init {
        // paint is ShapeDrawable's own paint and fills the oval; textPaint is separate, so the
        // text colour stays independent of it.
        paint.color = color
        textPaint.color = builder.textColor
        textPaint.style = Paint.Style.FILL
        textPaint.typeface = builder.font
        textPaint.textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val r = bounds
        // Saved and restored by count, so the translate below does not leak to whatever draws
        // after this drawable.
        val count = canvas.save()
        canvas.translate(r.left.toFloat(), r.top.toFloat())
        val w = if (width < 0) r.width() else width
        val h = if (height < 0) r.height() else height
        // With bounds of 120x80 and all sizes at -1: w=120, h=80 and the text size is 40.
        textPaint.textSize = if (fontSize < 0) minOf(w, h) / 2f else fontSize.toFloat()
        // Centres the glyphs vertically. Ascent is negative, so with ascent -30 and descent 8 at
        // h=80, y = 40 - (-22/2) = 51.
        val y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, w / 2f, y, textPaint)
        canvas.restoreToCount(count)
    }

    /**
     * Returns -1 when unset, which Drawable callers treat as having no intrinsic size.
     */
    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height

    class Builder internal constructor() {
        internal var width = -1
        internal var height = -1
        internal var fontSize = -1
        internal var font: Typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        internal var textColor = Color.WHITE

        fun beginConfig(): Builder = this

        fun useFont(font: Typeface): Builder {
            this.font = font
            return this
        }

        fun fontSize(size: Int): Builder {
            this.fontSize = size
            return this
        }

        fun width(width: Int): Builder {
            this.width = width
            return this
        }

        fun height(height: Int): Builder {
            this.height = height
            return this
        }

        fun endConfig(): Builder = this

        /**
         * Each call makes a new drawable, so one builder can produce many drawables with different
         * text and colours.
         */
        fun buildRound(text: String, color: Int): TextDrawable = TextDrawable(this, text, color)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
