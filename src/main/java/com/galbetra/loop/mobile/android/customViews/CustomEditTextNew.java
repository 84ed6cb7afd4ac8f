/*
 * An EditText with a custom font that also reports taps on its compound drawables.
 * setCompoundDrawablesRelativeWithIntrinsicBounds records the four drawables, and
 * setDrawableClickListener registers one listener. onTouchEvent checks each ACTION_DOWN against
 * the bottom, top, left and right drawables in that order and calls the listener with the matching
 * DrawablePosition. Bottom and top hits still reach normal EditText handling. Left and right hits
 * that have a listener stop there and return false.
 */
package com.galbetra.loop.mobile.android.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galbetra.loop.mobile.android.R;
import com.galbetra.loop.mobile.android.utils.FontManager;

public class CustomEditTextNew extends EditText {
    private final Context context;
    private String typeface;
    private Drawable drawableLeft;
    private Drawable drawableRight;
    private Drawable drawableBottom;
    private Drawable drawableTop;
    private DrawableClickListener clickListener;

    /**
     * Coordinates of the latest ACTION_DOWN, truncated to whole pixels.
     */
    int actionX, actionY;

    public CustomEditTextNew(Context context, String typeface) {
        super(context);
        this.context = context;
        // The font is only stored here; it is applied by a later setCTypeFace or setInputType
        // call.
        this.typeface = typeface;
    }

    @Override
    protected void finalize() throws Throwable {
        this.drawableBottom = null;
        this.drawableTop = null;
        this.drawableRight = null;
        this.drawableLeft = null;

        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionX = (int) event.getX();
            actionY = (int) event.getY();

            // A hit notifies the listener, but the event still goes to the superclass, so the
            // EditText's own handling of the touch continues.
            if (this.drawableBottom != null && this.drawableBottom.getBounds().contains(actionX, actionY)) {
                if (this.clickListener != null)
                    this.clickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                return super.onTouchEvent(event);
            }

            if (this.drawableTop != null && this.drawableTop.getBounds().contains(actionX, actionY)) {
                if (this.clickListener != null)
                    this.clickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                return super.onTouchEvent(event);
            }

            // this works for left since container shares 0,0 origin with bounds
            if (this.drawableLeft != null) {

                Rect bounds = null;
                bounds = this.drawableLeft.getBounds();

                int x, y;
                // 13 dp converted to pixels and rounded: at density 2.0 this is (int)(26 + 0.5) =
                // 26.
                int extraTapArea = (int) (13 * getResources().getDisplayMetrics().density + 0.5);

                x = actionX;
                y = actionY;

                // A tap outside the bounds is shifted up and left by the extra area. An axis that
                // would become zero or negative falls back to its raw value, and y is then lowered
                // to x. Example with 24x24 bounds at 0,0 and extraTapArea 26: a tap at (30, 40)
                // becomes (4, 14), then (4, 4), which counts as a hit.
                if (!bounds.contains(actionX, actionY)) {
                    // Gives an extra area for tapping.
                    x = actionX - extraTapArea;
                    y = actionY - extraTapArea;

                    if (x <= 0)
                        x = actionX;
                    if (y <= 0)
                        y = actionY;

                    if (x < y) {
                        y = x;
                    }
                }

                if (bounds.contains(x, y) && clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                    // Returning false without calling super keeps this down event from the
                    // EditText's own handling.
                    return false;
                }
            }

            if (this.drawableRight != null) {
                Rect bounds = null;

                bounds = this.drawableRight.getBounds();

                int x, y;
                // Unlike the left side, this margin is a fixed 13 pixels, not scaled by density.
                int extraTapArea = 13;

                // x is measured from the right edge of the view
                x = actionX + extraTapArea;
                y = actionY - extraTapArea;
                // x becomes the distance from the tap to the right edge, less the margin. Example
                // with width 500 and a tap at (480, 30): x = 500 - 493 = 7 and y = 17, which is
                // inside 24x24 bounds, so RIGHT is reported. A tap within the last 13 pixels gives
                // x <= 0 and gets the margin added back.
                x = getWidth() - x;
                if (x <= 0) {
                    x += extraTapArea;
                }

                if (y <= 0)
                    y = actionY;

                if (bounds.contains(x, y)) {
                    if (clickListener != null) {
                        clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                        // The event's action is rewritten to ACTION_CANCEL and it is not passed to
                        // the superclass.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                }
            }

        }

        // Non-down events, and down events that hit no drawable or find no listener on the left or
        // right side, get normal EditText handling.
        return super.onTouchEvent(event);
    }

    public void setCTypeFace(String typeface) {
        this.typeface = typeface;
        if (typeface != null)
            FontManager.getInstance(context).setTypeFace(CustomEditTextNew.this, typeface);
    }

    /**
     * A null argument clears that side for touch checks too, as super clears it.
     */
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable left,
                                                                Drawable top, Drawable right, Drawable bottom) {
        this.drawableLeft = left;
        this.drawableRight = right;
        this.drawableTop = top;
        this.drawableBottom = bottom;
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setDrawableClickListener(DrawableClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setInputType(int type) {
        super.setInputType(type);

        // Reapplies the stored font after the input type change.
        setCTypeFace(typeface);
    }

    public CustomEditTextNew(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TextView);

        // Only a font named in XML is applied here; without one, typeface stays null and nothing
        // changes.
        this.typeface = styledAttributes.getString(2);

        setCTypeFace(this.typeface);

    }
}
