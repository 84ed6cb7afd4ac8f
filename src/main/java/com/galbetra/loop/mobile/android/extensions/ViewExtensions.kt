/*
 * Small View, TextView, Resources and Context helpers for visibility, enabled state, inflation,
 * the keyboard, compound drawables, dp conversion and colours.
 */
package com.galbetra.loop.mobile.android.extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

/**
 * show, hide and remove set visibility only and leave the enabled state alone.
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Invisible: the view keeps its space in the layout.
 */
fun View.hide() {
    visibility = View.INVISIBLE
}

/**
 * Gone: the view no longer takes space in the layout.
 */
fun View.remove() {
    visibility = View.GONE
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

/**
 * Inflates [layoutRes] with this group as the parent; by default the result is not attached.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
        LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Custom views inflate their own layout into themselves with [attachToRoot] true.
 */
fun ViewGroup.inflateView(@LayoutRes layoutRes: Int, attachToRoot: Boolean): View =
        LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the view's window token, so the view must be attached to a window for the keyboard to
    // be hidden.
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Sets [left] as the left compound drawable at its intrinsic size and clears the other three.
 */
fun TextView.setCompoundDrawablesOn(left: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(left, null, null, null)
}

/**
 * Converts with the screen density and truncates: 3dp at density 1.5 gives 4.5, so the result is 4
 * pixels.
 */
fun Resources.getPixelsFromDp(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics).toInt()

/**
 * Resolves through ContextCompat, which picks the themed or the older lookup for the device's API
 * level.
 */
@ColorInt
fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * Adds this view to the list that the next navigation call uses for its scene transition.
 */
fun View.handleSharedTransitionElement() = handleSharedTransitionElement(this)
