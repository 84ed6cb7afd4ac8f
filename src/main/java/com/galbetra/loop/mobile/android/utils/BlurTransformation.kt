/*
 * Makes a small, blurred copy of a bitmap for Glide: transform shrinks the source, runs horizontal
 * and then vertical box passes over a flat ARGB array, and writes the array into a pooled bitmap.
 * All instances share one fixed ID, so Glide treats them as the same transformation.
 */
package com.galbetra.loop.mobile.android.utils

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that blurs the image: it is scaled down by [SAMPLING] and box-blurred
 * three times with [RADIUS], which is close to a Gaussian blur.
 */
@Suppress("UNUSED_PARAMETER")
class BlurTransformation(context: Context) : BitmapTransformation() {

    /**
     * The result keeps the reduced size, not outWidth by outHeight: a 1000 by 800 source comes
     * back 250 by 200.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = maxOf(1, toTransform.width / SAMPLING)
        val height = maxOf(1, toTransform.height / SAMPLING)
        val scaled = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        repeat(PASSES) {
            boxBlurHorizontal(pixels, width, height)
            boxBlurVertical(pixels, width, height)
        }
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        // createScaledBitmap can return the source itself when the size does not change, as with a
        // 1x1 source; that bitmap belongs to Glide and must not be recycled here.
        if (scaled !== toTransform) {
            scaled.recycle()
        }
        return result
    }

    private fun boxBlurHorizontal(pixels: IntArray, width: Int, height: Int) {
        val row = IntArray(width)
        for (y in 0 until height) {
            val offset = y * width
            // Reading from a copy of the row keeps each average on this pass's input, not on
            // neighbours already blurred in the same pass.
            System.arraycopy(pixels, offset, row, 0, width)
            for (x in 0 until width) {
                pixels[offset + x] = average(x, width) { row[it] }
            }
        }
    }

    private fun boxBlurVertical(pixels: IntArray, width: Int, height: Int) {
        val column = IntArray(height)
        for (x in 0 until width) {
            for (y in 0 until height) column[y] = pixels[y * width + x]
            for (y in 0 until height) {
                pixels[y * width + x] = average(y, height) { column[it] }
            }
        }
    }

    private inline fun average(center: Int, size: Int, pixel: (Int) -> Int): Int {
        var a = 0
        var r = 0
        var g = 0
        var b = 0
        val from = maxOf(0, center - RADIUS)
        // Near an edge the window is clipped and n shrinks: with radius 10, x=0 averages pixels 0
        // to 10, which is 11 values, while inner pixels average 21.
        val to = minOf(size - 1, center + RADIUS)
        for (i in from..to) {
            val c = pixel(i)
            // ushr keeps the alpha value between 0 and 255; shr would carry the sign bit into it.
            a += c ushr 24
            r += (c shr 16) and 0xff
            g += (c shr 8) and 0xff
            b += c and 0xff
        }
        val n = to - from + 1
        return ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.galbetra.loop.mobile.android.utils.BlurTransformation"
        private const val RADIUS = 10
        private const val SAMPLING = 4
        private const val PASSES = 3
    }
}
