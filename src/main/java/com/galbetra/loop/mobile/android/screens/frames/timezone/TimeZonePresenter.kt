/*
 * Drives the time zone screen. On creation it starts collecting channels into a field and, when
 * settings were passed in, shows their stored time zone. Saving hands the value to the interactor
 * with an anonymous callback. If the screen was opened from a frame, success finishes the
 * activity. Otherwise it goes home when NameLoopFragment.isFromSetting is set, or to completion or
 * channel selection depending on whether channels have arrived. A failed save shows an error on
 * the view.
 */
package com.galbetra.loop.mobile.android.screens.frames.timezone

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameSettingsApiEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.setup.dialog.name.NameLoopFragment

import io.reactivex.rxkotlin.subscribeBy

class TimeZonePresenter(
    private val interactor: TimeZoneContracts.Interactor,
    private val router: TimeZoneRouter,
    val activity: TimeZoneActivity,
    val settings: FrameSettingsStorage?,
    private val serialId: String,
    private val frameName: String
) : MvpPresenter<TimeZoneContracts.View, TimeZoneContracts.Router>(
    router
), TimeZoneContracts.Presenter {

    /**
     * Set only by the channel subscription, so it may still be uninitialized when a save succeeds;
     * saveTimeZone checks this before reading it.
     */
    private lateinit var channels: List<Channel>

    init {
        observeChannels()
        // With no settings passed in, the view's time zone value is left as it is.
        if (settings != null) setTimezoneValue()


    }

    private fun observeChannels() {
        disposables.handle(
            interactor.observeChannels()
                .applyIoSchedulers()
                .subscribeBy(onError = ::printStackTrace, onNext = this::setChannelList))
    }

    private fun setChannelList(channels: List<Channel>){
        this.channels= channels

    }

    private fun setTimezoneValue() {
        val timezone = settings?.timeZone
        // The lambda takes the view both as receiver and as argument and uses the argument; a null
        // time zone shows nothing.
        val p:TimeZoneContracts.View.(TimeZoneContracts.View)->Unit={
            timezone?.let {timeZone->
                it.showTimezoneValue(timeZone) }
        }
        performUiAction { p(it) }

    }

    override fun saveTimeZone(timeZoneValue: String, fromFrame: Boolean) {
        logD("$timeZoneValue timeZoneValue")
        interactor.savePhotoTimeZone(timeZoneValue, object : ICallBack {
            override fun getApiDataOnSuccess(entity: FrameSettingsApiEntity) {
                if (fromFrame) activity.finish()
                else {
                    logD(entity.timeZone)
                    if (NameLoopFragment.isFromSetting) uiTransition { it.navigateToHomeScreen() }
                    else
                        if (!this@TimeZonePresenter::channels.isInitialized || channels.isEmpty())
                        uiTransition { it.navigateToCompleteSeup() }
                        else uiTransition { it.navigateToChannelListSelection(ArrayList(channels), settings) }
                }

            }

            override fun getApiDataOnError() {
                performUiAction { it.showSaveError() }
            }
        })
    }

    override fun navigateToGetSomePhotoInLoop() {
    }

    /**
     * The interactor calls exactly one of these per upload, from a background thread.
     */
    interface ICallBack {
        fun getApiDataOnSuccess(entity: FrameSettingsApiEntity)
        fun getApiDataOnError()
    }
}
