/*
 * Holds a frame together with a flat copy of its settings, so the pair can be passed between
 * Android components as a Parcelable. The companion's from builds an instance out of a Frame and a
 * FrameSettingsApiEntity by lifting nested groups (brightness, transitions, power savings,
 * captions, ambient light, new-photo auto-dismiss) into top-level fields. writeToParcel and
 * Creator.createFromParcel must handle the same fields, in the same order and with the same
 * primitive types, because a Parcel is read back by position. Booleans travel as the ints 1 or 0.
 * CREATOR is the static entry Android uses to rebuild instances from a Parcel.
 */
package com.galbetra.loop.mobile.android.screens.frames.details

import android.os.Parcel
import android.os.Parcelable
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameSettingsApiEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Frame

/**
 * All fields are read-only. photoTransitionEnabled, powerSavingsEnabled and captionsEnabled are
 * Int rather than Boolean, matching the values from() copies into them, and they are parcelled as
 * raw ints without conversion.
 */
class FrameSettingsStorage(
    val frame: Frame,
    val screenBrightnessMode: Int,
    val screenBrightnessValue: Double,
    val photoTransitionEnabled: Int,
    val photoShuffleEnabled: Boolean,
    val photoTransitionTiming: Int,
    val powerSavingsEnabled: Int,
    val powerSavingsWeekdayStart: Int,
    val powerSavingsWeekdayEnd: Int,
    val powerSavingsWeekendStart: Int,
    val powerSavingsWeekendEnd: Int,
    val powerSavingsClockMode: Boolean,
    val powerSavingsIdleTimeoutMillis: Int,
    val captionsEnabled: Int,
    val captionsTextSize: Int,
    val timeZone: String,
    val debugMenu: Boolean,
    val analyticsEnabled: Boolean,
    val ambientLightEnabled: Boolean,
    val ambientLightValue: Double,
    val newPhotoEnabled: Boolean,
    val newPhotoValue: Double,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Frame writes itself first, with flags 0. createFromParcel reads it first through
        // Frame.CREATOR, so that read must consume exactly the bytes written here before
        // screenBrightnessMode is read.
        frame.writeToParcel(parcel, 0)
        parcel.writeInt(screenBrightnessMode)
        parcel.writeDouble(screenBrightnessValue)
        parcel.writeInt(photoTransitionEnabled)
        // The flag is encoded as 1 for true and 0 for false. The reader treats any non-zero int as
        // true.
        parcel.writeInt(if (photoShuffleEnabled) 1 else 0)
        parcel.writeInt(photoTransitionTiming)
        parcel.writeInt(powerSavingsEnabled)
        parcel.writeInt(powerSavingsWeekdayStart)
        parcel.writeInt(powerSavingsWeekdayEnd)
        parcel.writeInt(powerSavingsWeekendStart)
        parcel.writeInt(powerSavingsWeekendEnd)
        parcel.writeInt(if (powerSavingsClockMode) 1 else 0)
        parcel.writeInt(powerSavingsIdleTimeoutMillis)
        parcel.writeInt(captionsEnabled)
        parcel.writeInt(captionsTextSize)
        // timeZone is a non-null String, so a real value is always written here. The reader's !!
        // depends on this.
        parcel.writeString(timeZone)
        parcel.writeInt(if (debugMenu) 1 else 0)
        parcel.writeInt(if (analyticsEnabled) 1 else 0)
        parcel.writeInt(if (ambientLightEnabled) 1 else 0)
        parcel.writeDouble(ambientLightValue)
        parcel.writeInt(if (newPhotoEnabled) 1 else 0)
        parcel.writeDouble(newPhotoValue)
    }

    /**
     * Returns 0, meaning none of the parcelled contents need special handling such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<FrameSettingsStorage> {
        /**
         * Reads the values in exactly the sequence writeToParcel wrote them. A field added to or
         * moved in one method needs the same position and type in the other, or every later read
         * is shifted.
         */
        override fun createFromParcel(parcel: Parcel): FrameSettingsStorage {
            return FrameSettingsStorage(
                frame = Frame.CREATOR.createFromParcel(parcel) as Frame,
                screenBrightnessMode = parcel.readInt(),
                screenBrightnessValue = parcel.readDouble(),
                photoTransitionEnabled = parcel.readInt(),
                photoShuffleEnabled = parcel.readInt() != 0,
                photoTransitionTiming = parcel.readInt(),
                powerSavingsEnabled = parcel.readInt(),
                powerSavingsWeekdayStart = parcel.readInt(),
                powerSavingsWeekdayEnd = parcel.readInt(),
                powerSavingsWeekendStart = parcel.readInt(),
                powerSavingsWeekendEnd = parcel.readInt(),
                powerSavingsClockMode = parcel.readInt() != 0,
                powerSavingsIdleTimeoutMillis = parcel.readInt(),
                captionsEnabled = parcel.readInt(),
                captionsTextSize = parcel.readInt(),
                timeZone = parcel.readString()!!,
                debugMenu = parcel.readInt() != 0,
                analyticsEnabled = parcel.readInt() != 0,
                ambientLightEnabled = parcel.readInt() != 0,
                ambientLightValue = parcel.readDouble(),
                newPhotoEnabled = parcel.readInt() != 0,
                newPhotoValue = parcel.readDouble(),
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcel requires when it
         * rebuilds arrays of this type.
         */
        override fun newArray(size: Int): Array<FrameSettingsStorage?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FrameSettingsStorage> = Creator()

        /**
         * Copies each nested API value one-to-one, with no validation or conversion. For example,
         * the newPhoto fields come from the autoDismiss sub-object, and screenBrightnessValue
         * comes from fixValue.
         */
        fun from(frame: Frame, settingsApiEntity: FrameSettingsApiEntity): FrameSettingsStorage {
            return FrameSettingsStorage(
                frame = frame,
                screenBrightnessMode = settingsApiEntity.screenBrightness.mode,
                screenBrightnessValue = settingsApiEntity.screenBrightness.fixValue,
                photoShuffleEnabled = settingsApiEntity.shufflePhotos.enabled,
                photoTransitionEnabled = settingsApiEntity.photoTransition.enabled,
                photoTransitionTiming = settingsApiEntity.photoTransition.timing,
                powerSavingsEnabled = settingsApiEntity.powerSavings.enabled,
                powerSavingsWeekdayStart = settingsApiEntity.powerSavings.weekday.start,
                powerSavingsWeekdayEnd = settingsApiEntity.powerSavings.weekday.end,
                powerSavingsWeekendStart = settingsApiEntity.powerSavings.weekend.start,
                powerSavingsWeekendEnd = settingsApiEntity.powerSavings.weekend.end,
                powerSavingsClockMode = settingsApiEntity.powerSavings.clockMode,
                powerSavingsIdleTimeoutMillis = settingsApiEntity.powerSavings.idleTimeoutMillis,
                captionsEnabled = settingsApiEntity.captions.enabled,
                captionsTextSize = settingsApiEntity.captions.textSize,
                debugMenu = settingsApiEntity.debugMenu,
                timeZone = settingsApiEntity.timeZone,
                analyticsEnabled = settingsApiEntity.analyticsEnabled,
                ambientLightEnabled = settingsApiEntity.ambientLight.enabled,
                ambientLightValue = settingsApiEntity.ambientLight.value,
                newPhotoEnabled = settingsApiEntity.newPhoto.autoDismiss.enabled,
                newPhotoValue = settingsApiEntity.newPhoto.autoDismiss.value,
            )
        }
    }
}
