// Stand-in for Instabug's InstabugCustomTextPlaceHolder (the Instabug SDK is served by no
// registry): a map of Instabug UI texts by key.
package com.instabug.library;

import java.util.EnumMap;
import java.util.Map;

public class InstabugCustomTextPlaceHolder {
    public enum Key {
        CONVERSATIONS_LIST_TITLE,
        LIVE_WELCOME_MESSAGE_TITLE,
        LIVE_WELCOME_MESSAGE_CONTENT,
        REPORT_BUG,
        START_CHATS
    }

    private final Map<Key, String> texts = new EnumMap<>(Key.class);

    public void set(Key key, String value) {
        texts.put(key, value);
    }

    public String get(Key key) {
        return texts.get(key);
    }
}
