/*
 * Saves a frame's time zone by uploading a settings request for the frame's serial, and reports
 * the result through a presenter callback; it also passes through the repository's channel stream.
 * On success, doOnSuccess runs before subscribeBy's onSuccess. So framesSettings already holds the
 * server's returned settings when the callback fires. Errors are printed and reported without any
 * payload.
 */
package com.galbetra.loop.mobile.android.screens.frames.timezone

import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameSettingsApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class TimeZoneInteractor(
    private val framesDataProvider: LoopRepository.FramesDataProvider,
    var framesSettings: FrameSettingsStorage,
    private val channelDataProvider: LoopRepository.ChannelDataProvider
) : TimeZoneContracts.Interactor {


    /**
     * Rebuilds the storage from the same frame plus the returned entity, so the frame and its
     * serial are kept for the next upload.
     */
    private fun updateSettings(entity: FrameSettingsApiEntity) {
        framesSettings = FrameSettingsStorage.from(framesSettings.frame, entity)

    }

    private fun uploadSettings(
        content: FrameSettingsRequestContent,
        back: TimeZonePresenter.ICallBack
    ) {
        // Runs on the io scheduler with no observeOn, so the callback fires off the main thread.
        framesDataProvider.uploadFrameSettings(framesSettings.frame.serial, content)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(this::updateSettings)
            .subscribeBy(
                onError = { printStackTrace(it); back.getApiDataOnError() },
                onSuccess = { back.getApiDataOnSuccess(it) }
            )

    }

    override fun observeChannels() =
        channelDataProvider.observeChannels()


    override fun savePhotoTimeZone(
        timezone: String,
        iCallBack: TimeZonePresenter.ICallBack
    ) {
        // The request content carries only the time zone string.
        uploadSettings(FrameSettingsRequestContent(timezone), iCallBack)
    }


}
