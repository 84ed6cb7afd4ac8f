// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, served by no registry): plain classes
// whose calls succeed; no media is decoded or played.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
