/*
 * Keeps one Matrix per attached ImageView and rebuilds it on each move event from a snapshot taken
 * when a gesture starts. ACTION_DOWN takes the snapshot for a drag, and a second finger takes it
 * for a pinch. Each move starts again from that snapshot, so changes never stack up. Zoom is
 * tracked as a factor relative to the matrix captured on first touch. That matrix is also where
 * the image snaps back when a gesture ends at 1x.
 */
package com.galbetra.loop.mobile.android.utils.zoompinch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import kotlin.math.sqrt

/**
 * Touch listener for an ImageView: two fingers pinch to zoom (between 1x and [MAX_ZOOM] of the
 * size it was first touched at), one finger drags the zoomed image. It switches the view to
 * ScaleType.MATRIX on the first touch, starting from the matrix the view was showing.
 */
class ImageMatrixTouchHandler(context: Context) : View.OnTouchListener {

    /**
     * Minimum finger spacing in pixels for a pinch to count. It keeps oldDistance away from zero,
     * where the ratio newDistance / oldDistance would explode.
     */
    private val touchSlop = android.view.ViewConfiguration.get(context).scaledTouchSlop

    private val matrix = Matrix()
    private val initialMatrix = Matrix()
    private val savedMatrix = Matrix()
    private var mode = NONE
    private val start = PointF()
    private val mid = PointF()
    private var oldDistance = 1f
    private var currentZoom = 1f
    private var savedZoom = 1f
    private var attachedView: ImageView? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val imageView = view as? ImageView ?: return false
        // A different view resets all state to that view's current matrix, so one handler can move
        // between views and start at 1x on each.
        if (attachedView !== imageView) {
            attachedView = imageView
            // Copied before the switch to MATRIX, so the image keeps the placement its previous
            // scale type gave it instead of jumping.
            initialMatrix.set(imageView.imageMatrix)
            matrix.set(initialMatrix)
            imageView.scaleType = ImageView.ScaleType.MATRIX
            imageView.imageMatrix = matrix
            currentZoom = 1f
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                savedMatrix.set(matrix)
                start.set(event.x, event.y)
                mode = DRAG
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDistance = spacing(event)
                if (oldDistance > touchSlop) {
                    savedMatrix.set(matrix)
                    savedZoom = currentZoom
                    midPoint(mid, event)
                    mode = ZOOM
                }
            }
            MotionEvent.ACTION_MOVE -> when (mode) {
                // One-finger moves are ignored at 1x; a drag moves the image only when it is
                // zoomed in.
                DRAG -> if (currentZoom > 1f) {
                    matrix.set(savedMatrix)
                    // The offset is measured from the touch-down point and applied to the
                    // snapshot, so it is absolute rather than added up move by move.
                    matrix.postTranslate(event.x - start.x, event.y - start.y)
                }
                ZOOM -> {
                    val newDistance = spacing(event)
                    if (newDistance > touchSlop) {
                        // Example: savedZoom 2 with fingers 100 px apart spreading to 150 px gives
                        // zoom 3 and scale 1.5 about the midpoint. At 300 px the zoom clamps to 5
                        // and the scale is 2.5.
                        val zoom = (savedZoom * newDistance / oldDistance).coerceIn(1f, MAX_ZOOM)
                        val scale = zoom / savedZoom
                        matrix.set(savedMatrix)
                        matrix.postScale(scale, scale, mid.x, mid.y)
                        currentZoom = zoom
                    }
                }
            }
            // Lifting any finger ends the gesture, and the remaining finger does not drag until a
            // new ACTION_DOWN.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                mode = NONE
                if (currentZoom <= 1f) {
                    // Back at the first size: undo any drag so the image sits where it started.
                    matrix.set(initialMatrix)
                }
            }
        }
        // Returning true consumes the event stream, so this listener keeps receiving the move and
        // up events of the gesture.
        imageView.imageMatrix = matrix
        return true
    }

    private fun spacing(event: MotionEvent): Float {
        // Fewer than two pointers gives 0, which never passes the touchSlop checks.
        if (event.pointerCount < 2) return 0f
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt(x * x + y * y)
    }

    private fun midPoint(point: PointF, event: MotionEvent) {
        // Uses pointer indices 0 and 1, so only the first two fingers down set the pinch centre.
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
    }

    companion object {
        private const val NONE = 0
        private const val DRAG = 1
        private const val ZOOM = 2
        private const val MAX_ZOOM = 5f
    }
}
