/*
 * Callback reporting which side's compound drawable of a view was tapped.
 */
package com.galbetra.loop.mobile.android.customViews;

public interface DrawableClickListener {
    public static enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

    ;

    public abstract void onClick(DrawablePosition target);
}
