/*
 * Gson request bodies for updating frame settings. Every field is nullable and defaults to null,
 * so a caller fills only the groups it changes, and Gson leaves null fields out of the JSON unless
 * it is set to serialize nulls. Each nested class models one settings group under its serialized
 * key. FrameSubscribeUnSubscribe is a separate body that pairs a list of frame ids with an update
 * type.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.galbetra.loop.mobile.android.screens.frames.photoTransition.model.Enable
import com.google.gson.annotations.SerializedName

data class FrameSettingsRequestContent(
    @SerializedName("screen_brightness") val screenBrightness: ScreenBrightnessRequestEntity? = null,
    @SerializedName("transition") val photoTransition: PhotoTransitionRequestEntity? = null,
    @SerializedName("ambient_light") val ambientLight: AmbientLightRequestEntity? = null,
    @SerializedName("time_zone") val timeZone: String? = null,
    @SerializedName("power_savings") val powerSavings: PowerSavingsRequestEntity? = null,
    @SerializedName("captions") val captions: CaptionsRequestEntity? = null,
    @SerializedName("debug_menu") val debugMenu: Boolean? = null,
    @SerializedName("analytics_enabled") val analyticsEnabled: Boolean? = null,
    @SerializedName("shuffle_photos") val shufflePhotos: Enable? = null
) {
    /**
     * Sets only timeZone, the fourth positional argument; the first three are passed as null and
     * the rest keep their null defaults.
     */
    constructor(timeZone: String?) : this(null, null, null, timeZone)

    /**
     * No range or mode value is checked here; whatever the caller passes is serialized as is.
     */
    data class ScreenBrightnessRequestEntity(
        @SerializedName("mode") val mode: Int? = null,
        @SerializedName("fix_value") val fixValue: Double? = null,
    )

    /**
     * The fields are private, so Kotlin code can only set them at construction, while Gson still
     * reads them by reflection.
     */
    data class PhotoTransitionRequestEntity(
        @SerializedName("enabled") private val enabled: Int? = null,
        @SerializedName("timing") private val timing: Int? = null
    )

    /**
     * weekday and weekend use two distinct classes with the same start/end shape.
     */
    data class PowerSavingsRequestEntity(
        @SerializedName("enabled") val enabled: Int? = null,
        @SerializedName("weekday") val weekday: WeekdayRequestEntity? = null,
        @SerializedName("weekend") val weekend: WeekendApiRequestEntity? = null

    )

    data class WeekdayRequestEntity(
        @SerializedName("start") val start: Int? = null,
        @SerializedName("end") val end: Int? = null
    )

    data class WeekendApiRequestEntity(
        @SerializedName("start") val start: Int? = null,
        @SerializedName("end") val end: Int? = null
    )

    data class CaptionsRequestEntity(
        @SerializedName("enabled") val enabled: Int? = null,
        @SerializedName("text_size") val textSize: Int? = null
    )

    data class AmbientLightRequestEntity(
        @SerializedName("enabled") val enabled: Boolean? = null,
        @SerializedName("value") val value: Double? = null
    )


    /**
     * The frame ids are nested under channel.frame_ids, and update_type is a free string with no
     * checked values.
     */
    data class FrameSubscribeUnSubscribe(
        @SerializedName("channel")
        private val channel: Frames,
        @SerializedName("update_type")
        private val update_type: String
    ) {

        data class Frames(
            @SerializedName("frame_ids")
            private val frame_ids: List<String>
        )
    }

}
