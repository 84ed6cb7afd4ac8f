/*
 * An AppCompatTextView that applies a named custom font through FontManager and remembers the font
 * name, which getCTypeFace returns and which may be null. The name comes from the constructor
 * argument or from the string at index 2 of the TextView styleable. Either way, the text colors
 * are captured after the font is set.
 */
package com.galbetra.loop.mobile.android.customViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galbetra.loop.mobile.android.R;
import com.galbetra.loop.mobile.android.utils.FontManager;

public class CustomTextView extends AppCompatTextView {
    private final Context context;
    private ColorStateList textColors;

    public CustomTextView(Context context, String typeface) {
        super(context);
        this.context = context;
        // Unlike the edit text views, this constructor applies the given font right away.
        setCTypeFace(typeface);

        this.textColors = getTextColors();
    }

    private String typeFace;

    public String getCTypeFace() {
        // Returns the last name stored by setCTypeFace, including null.
        return this.typeFace;
    }

    public void setCTypeFace(String typeFace) {
        this.typeFace = typeFace;
        if (typeFace != null)
            FontManager.getInstance(context).setTypeFace(CustomTextView.this, typeFace);
    }

    public CustomTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TextView);

        this.typeFace = styledAttributes.getString(2);

        setCTypeFace(this.typeFace);

        // Records the color state list in effect once construction and font setup are done.
        this.textColors = getTextColors();
    }
}
