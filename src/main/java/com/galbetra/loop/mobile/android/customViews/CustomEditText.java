/*
 * An EditText that shows its text in a named custom font applied through FontManager. The font
 * name comes from the constructor argument or, when inflated from layout XML, from the string at
 * index 2 of the TextView styleable. setCTypeFace stores the name and applies it when it is not
 * null, and setInputType applies it again after each input type change.
 */
package com.galbetra.loop.mobile.android.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galbetra.loop.mobile.android.R;
import com.galbetra.loop.mobile.android.utils.FontManager;

public class CustomEditText extends EditText {
    private final Context context;
    private String typeface;

    public CustomEditText(Context context, String typeface) {
        super(context);
        this.context = context;
        // The font is only stored here; it takes effect on the next setCTypeFace or setInputType
        // call.
        this.typeface = typeface;
    }

    public void setCTypeFace(String typeface) {
        this.typeface = typeface;
        if (typeface != null)
            FontManager.getInstance(this.context).setTypeFace(this, typeface);
    }

    @Override
    public void setInputType(int type) {
        // The font is applied after the input type change, so the stored font stays in effect once
        // the type changes. If the superclass constructor calls this before the fields are set,
        // typeface is still null and the font step is skipped.
        super.setInputType(type);
        setCTypeFace(typeface);
    }

    public CustomEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TextView);

        this.typeface = styledAttributes.getString(2);

        setCTypeFace(this.typeface);
    }
}
