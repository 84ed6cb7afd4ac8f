/*
 * Builds a subscription body that lists frame serials under "channel", taken from domain Frame
 * objects.
 */
package com.galbetra.loop.mobile.android.repository.model.api

import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.google.gson.annotations.SerializedName

data class FrameSubscription(
    @SerializedName("channel") private val channel: Frames
) {
    companion object {
        /**
         * Lets callers write FrameSubscription(frames), mapping each Frame to its serial in order;
         * an empty list yields an empty ID list.
         */
        operator fun invoke(frames: List<Frame>): FrameSubscription =
            FrameSubscription(Frames(frames.map { it.serial }))
    }

    data class Frames(
        private val frameIds: List<String>
    )
}
