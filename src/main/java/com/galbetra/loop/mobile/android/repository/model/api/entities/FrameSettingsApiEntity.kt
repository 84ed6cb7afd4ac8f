/*
 * Models the frame-settings JSON payload as nested data classes that Gson fills by matching each
 * @SerializedName key. FrameSettingsApiEntity holds one nested entity per settings group, plus
 * top-level debug, analytics and time-zone fields.
 */
package com.galbetra.loop.mobile.android.repository.model.api.entities

import com.google.gson.annotations.SerializedName

/**
 * These classes have no no-argument constructor, so Gson builds them without running the Kotlin
 * constructor. A key missing from the JSON therefore leaves a non-null property as null, 0 or
 * false instead of failing.
 */
data class FrameSettingsApiEntity(
    @SerializedName("screen_brightness")
    val screenBrightness: ScreenBrightnessApiEntity,
    @SerializedName("transition")
    val photoTransition: PhotoTransitionApiEntity,
    @SerializedName("shuffle_photos")
    val shufflePhotos: PhotoShuffleApiEntity,
    @SerializedName("new_photo")
    val newPhoto: NewPhotoApiEntity,
    @SerializedName("power_savings")
    val powerSavings: PowerSavingsApiEntity,
    @SerializedName("captions")
    val captions: CaptionsApiEntity,
    @SerializedName("debug_menu")
    val debugMenu: Boolean,
    @SerializedName("time_zone")
    val timeZone: String,
    @SerializedName("analytics_enabled")
    val analyticsEnabled: Boolean,
    @SerializedName("ambient_light")
    val ambientLight: AmbientLightApiEntity
) {
    data class ScreenBrightnessApiEntity(
        @SerializedName("mode")
        val mode: Int,
        @SerializedName("fix_value")
        val fixValue: Double
    )

    data class PhotoShuffleApiEntity(
        @SerializedName("enabled")
        val enabled: Boolean
    )

    /**
     * Here "enabled" is an Int, unlike the Boolean flags in PhotoShuffleApiEntity and
     * AmbientLightApiEntity. The JSON must send a number for it, because Gson rejects true or
     * false for an Int field.
     */
    data class PhotoTransitionApiEntity(
        @SerializedName("enabled")
        val enabled: Int,
        @SerializedName("timing")
        val timing: Int
    )

    /**
     * Uses the same Int-typed "enabled" as PhotoTransitionApiEntity, and nests separate start/end
     * objects under "weekday" and "weekend".
     */
    data class PowerSavingsApiEntity(
        @SerializedName("enabled")
        val enabled: Int,
        @SerializedName("weekday")
        val weekday: WeekdayApiEntity,
        @SerializedName("weekend")
        val weekend: WeekendApiEntity,
        @SerializedName("clock_mode")
        val clockMode: Boolean,
        @SerializedName("idle_timeout_millis")
        val idleTimeoutMillis: Int
    )

    /**
     * Has the same shape as WeekdayApiEntity but stays a separate type, so the two are not
     * interchangeable in Kotlin.
     */
    data class WeekendApiEntity(
        @SerializedName("start")
        val start: Int,
        @SerializedName("end")
        val end: Int
    )

    data class WeekdayApiEntity(
        @SerializedName("start")
        val start: Int,
        @SerializedName("end")
        val end: Int
    )

    /**
     * Its "enabled" also expects a JSON number, not a boolean.
     */
    data class CaptionsApiEntity(
        @SerializedName("enabled")
        val enabled: Int,
        @SerializedName("text_size")
        val textSize: Int
    )

    data class AmbientLightApiEntity(
        @SerializedName("enabled")
        val enabled: Boolean,
        @SerializedName("value")
        val value: Double
    )

    /**
     * Matches JSON shaped as "new_photo": {"auto_dismiss": {"enabled": …, "value": …}}.
     */
    data class NewPhotoApiEntity(
        @SerializedName("auto_dismiss")
        val autoDismiss: NewPhotoApiAutoDismiss
    )


    data class NewPhotoApiAutoDismiss(
        @SerializedName("enabled")
        val enabled: Boolean,
        @SerializedName("value")
        val value: Double
    )
}
