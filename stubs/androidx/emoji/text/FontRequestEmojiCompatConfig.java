// Stand-in for androidx.emoji's FontRequestEmojiCompatConfig (androidx.emoji:emoji is served by no
// registry): an EmojiCompat.Config that names the downloadable font; nothing is downloaded.
package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {
    private final FontRequest request;

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        this.request = request;
    }
}
