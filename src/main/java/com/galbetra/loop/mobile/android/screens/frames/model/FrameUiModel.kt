/*
 * Holds only a frame's display name; the data class supplies equality and copy.
 */
package com.galbetra.loop.mobile.android.screens.frames.model

data class FrameUiModel(val frameName: String)
