/*
 * Presents the frame settings screen. On creation it asks the view to show the interactor's frame
 * name as the app bar title. Each settings item click is handed to the router through
 * uiTransition, together with the current settingsStorage. refreshLoopSetting downloads fresh
 * settings on the IO schedulers, shows progress while the download runs, and passes the result to
 * the view on success. The subscription is kept in disposables.
 */
package com.galbetra.loop.mobile.android.screens.frames.details

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class FrameSettingsPresenter(
    router: FrameSettingsContracts.Router,
    private val interactor: FrameSettingsContracts.Interactor,
    var settingsStorage: FrameSettingsStorage
) : MvpPresenter<FrameSettingsContracts.View, FrameSettingsContracts.Router>(router), FrameSettingsContracts.Presenter {

  /**
   * Runs once for each presenter instance, during construction.
   */
  init {
    setFrameName()
  }

  /**
   * Passes downloaded settings on to the view. The parameter named it is the FrameSettingsStorage
   * that refreshLoopSetting's success callback receives.
   */
  private fun getFrameSetting(it: FrameSettingsStorage) {
    performUiAction { view ->
      view.refreshSettingData(it)
    }
  }

  private fun setFrameName() {
    performUiAction { view ->
      view.setAppBarTitle(interactor.frameName)
    }
  }

  override fun goToAddNewLoop() {
    // lastUsedUserCode is asserted non-null with !!, so a frame without one throws
    // NullPointerException before the router is reached.
    uiTransition { router -> router.goToAddNewLoop(settingsStorage, settingsStorage.frame.serial, settingsStorage.frame.lastUsedUserCode!!) }
  }

  override fun isBluetoothEnable(): Boolean = interactor.isBluetoothEnable

  override fun onChannelsItemClick() {
    uiTransition { router -> router.goToChannelsScreen(settingsStorage) }
  }

  override fun onNewPhotoItemClick() {
    uiTransition { router -> router.goToNewPhotosScreen(settingsStorage) }
  }

  override fun onResetFrameItemClicked() {
    uiTransition { router -> router.goToResetFrameScreen(settingsStorage) }
  }

  override fun onScreenBrightnessItemClick() {
    uiTransition { router -> router.goToScreenBrightnessScreen(settingsStorage) }
  }

  override fun onSleepAtNightItemClicked() {
    uiTransition { router -> router.goToSleepAtNightScreen(settingsStorage) }
  }

  override fun onTimeZoneItemClicked() {
    uiTransition { router -> router.goToTimeZoneScreen(settingsStorage) }
  }

  override fun onTransitionItemClick() {
    uiTransition { router -> router.goToPhotoTransitionScreen(settingsStorage) }
  }

  override fun onWifiConfirmationItemClicked() {
    // Unlike the other items, this one passes no settingsStorage to the router.
    uiTransition { router -> router.goToDisableBlueoothScreen() }
  }

  override fun refreshLoopSetting(frame: Frame) {
    // Progress is shown before subscribing and hidden in both onError and onSuccess, so every
    // finished download clears it, whether it failed or not.
    performUiAction {view -> view.showProgress() }
    // On error, the only step is hiding progress. On success, the downloaded storage is sent to
    // the view.
    disposables += interactor.downloadFrameSettings(frame)
        .applyIoSchedulers()
        .subscribeBy(
            onError = {
              performUiAction {view -> view.hideProgress() }
            },
            onSuccess = {
              performUiAction { view -> view.hideProgress() }
              getFrameSetting(it)
            }
        )
  }
}
