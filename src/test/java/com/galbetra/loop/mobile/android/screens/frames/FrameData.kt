/*
 * Builds the starting point for the frame-settings tests. It signs in a new user, registers a
 * frame and claims it on the backend with name Kitchen, user code 4711 and the given variant. It
 * also creates one album, Holidays. Then it runs the app's own channel and frame downloads and
 * waits until both are stored, so the frame screens find them.
 */
package com.galbetra.loop.mobile.android.screens.frames

import com.galbetra.loop.mobile.android.AppHarness
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/** What the frame tests start from: a signed-in user whose frame and album Home has already synced. */
object FrameData {

    /** A frame that exists on the backend, claimed by a new user with one album; returns it as the app stores it. */
    fun userWithFrame(email: String, serial: String, variant: String = "2.0"): Frame {
        AppHarness.signedInUser(email)
        AppHarness.backend.registerFrame(serial, "4711", variant)
        AppHarness.api("POST", "api/frames", JSONObject().put("frame", JSONObject().put("serial", serial)
            .put("name", "Kitchen").put("user_code", "4711").put("hardware_variant", variant)))
        AppHarness.api("POST", "api/channels", JSONObject().put("channel", JSONObject().put("name", "Holidays")))
        val repository = LoopMobileApp.repositoryManager
        repository.createChannelDataProvider().downloadAndStoreChannels()
        var frames: List<Frame>? = null
        // The download runs on the io scheduler, and its list is captured in a local read after
        // the wait.
        repository.createFramesDataProvider().downloadAndSaveFrames().subscribeOn(Schedulers.io()).subscribe { it -> frames = it }
        var channels = 0
        // Counts the stored channels, so the wait can tell when the Holidays album has landed.
        repository.createChannelDataProvider().observeChannels().subscribeOn(Schedulers.io()).subscribe { channels = it.size }
        // The wait's result is not asserted; if the frames never arrive, the !! below fails.
        AppHarness.pump { channels > 0 && frames != null }
        // The new user owns exactly one frame, so the first entry is it.
        return frames!!.first()
    }

    /** The frame's settings as the backend now holds them. */
    fun settings(serial: String): JSONObject = JSONObject(AppHarness.api("GET", "api/frames/$serial/settings").second).getJSONObject("settings")
}
