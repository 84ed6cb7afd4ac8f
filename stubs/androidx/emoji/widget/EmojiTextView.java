// Stand-in for androidx.emoji's EmojiTextView (androidx.emoji:emoji is served by no registry):
// a TextView, inflatable from layouts; its text passes through EmojiCompat unchanged.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain TextView; the library's view adds EmojiCompat filters.
 */
public class EmojiTextView extends TextView {
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
