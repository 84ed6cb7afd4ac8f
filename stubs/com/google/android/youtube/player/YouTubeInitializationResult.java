// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a standalone jar
// served by no registry): plain classes whose calls succeed; no video is streamed.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    SERVICE_MISSING
}
