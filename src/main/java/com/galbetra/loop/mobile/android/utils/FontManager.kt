/*
 * One instance, made by the first getInstance call, loads typefaces on demand and keeps them in a
 * map held by the class, so each font file is read only once.
 */
package com.galbetra.loop.mobile.android.utils

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.widget.TextView

/**
 * Loads fonts by file name from assets/font/ once and sets them on text views.
 */
class FontManager private constructor(private val context: Context) {

    /**
     * A name whose asset is missing leaves the view's typeface as it is.
     */
    fun setTypeFace(textView: TextView, fontName: String) {
        getTypeface(fontName)?.let { textView.typeface = it }
    }

    private fun getTypeface(fontName: String): Typeface? {
        typefaces[fontName]?.let { return it }
        return try {
            Typeface.createFromAsset(context.assets, "font/$fontName").also { typefaces[fontName] = it }
        } catch (e: RuntimeException) {
            Log.e(TAG, "Font asset not found: font/$fontName", e)
            null
        }
    }

    companion object {
        private const val TAG = "FontManager"
        private val typefaces = HashMap<String, Typeface>()
        private var instance: FontManager? = null

        /**
         * Keeps the application context when there is one, so the instance does not keep an
         * activity alive.
         */
        @JvmStatic
        fun getInstance(context: Context): FontManager =
            instance ?: FontManager(context.applicationContext ?: context).also { instance = it }
    }
}
