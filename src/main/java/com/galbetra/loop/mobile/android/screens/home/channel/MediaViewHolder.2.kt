package com.galbetra.loop.mobile.android.screens.home.channel

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Widens the touch target of childView by extraSpace pixels on every side. parentView must sit
 * inside a View parent, or the cast throws. The parent's single TouchDelegate is replaced, so only
 * one child per parent can be widened this way.
 */
fun changeTouchableAreaOfView(parentView: View, childView: View, extraSpace: Int) {

    // The touch delegate is attached to the view's parent on the main thread scheduler
    Observable.just(parentView.parent as View)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { parent ->
                val bounds = Rect()

                // The hit rect is in the parent's coordinates, which are the coordinates its
                // TouchDelegate expects.
                parentView.getHitRect(bounds)

                // Increases touchable area of View
                bounds.top -= extraSpace
                // Example: extraSpace 10 turns a hit rect of (0, 0, 100, 50) into (-10, -10, 110,
                // 60).
                bounds.bottom += extraSpace
                bounds.left -= extraSpace
                bounds.right += extraSpace

                // Assigns touch delegate to parent
                parent.touchDelegate = TouchDelegate(bounds, childView)
            }
}
