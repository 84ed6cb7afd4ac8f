/*
 * Presenter for a channel detail screen: it loads all frames and the subscribed frames, shows them
 * together, and runs the rename, delete and user-listing requests. Each interactor Single runs
 * through applyIoSchedulers and hands its result to the view through performUiAction. The shared
 * state allFrames and serials is filled by two independent requests that may finish in either
 * order. Each arrival shows the frames again, and onViewAttached shows them once more. Deleting
 * takes two steps: fetch the current user, then deleteChannel(user), which closes the activity on
 * success.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting

import android.widget.RelativeLayout

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.UserApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.requests.Channel
import com.galbetra.loop.mobile.android.repository.model.api.requests.RenameChannnelRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.RenameChannelResponse
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.utils.AppUtils

import com.instabug.crash.CrashReporting

import io.reactivex.observers.DisposableSingleObserver

import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

import java.util.ArrayList

import retrofit2.Response

class ChannelDetailPresenter(
  val activity: ChannelDetailActivity,
  val interactor: ChannelDetailContracts.Interactor,
  router: ChannelDetailContracts.Router,
  val channelDetailActivity: ChannelDetailActivity
) : MvpPresenter<ChannelDetailContracts.View, ChannelDetailContracts.Router>(router),
    ChannelDetailContracts.Presenter {


  /**
   * Kotlin runs init blocks and property initializers in declaration order, so both requests are
   * started before serials and allFrames below are assigned.
   */
  init {
    getFrames()
    getSubscribedFrames()
  }

  /**
   * Serial numbers of the subscribed frames, passed to showFrames next to allFrames.
   * setSubscribedFrames replaces the whole list.
   */
  private var serials: MutableList<String> = ArrayList()
  /**
   * Last full frame list received from getFrames. It stays empty until that request succeeds.
   */
  private var allFrames: List<Frame> = ArrayList()

  private fun getFrames() {
    disposables += interactor.getFrames()
        .applyIoSchedulers()
        .subscribeBy(
            onError = Throwable::printStackTrace,
            onSuccess = ::setFrames
        )
  }

  private fun getRenameChannelRequest(channel: String): RenameChannnelRequest {
    val channel: Channel = Channel(channel)
    return RenameChannnelRequest(channel)
  }

  private fun getSubscribedFrames() {
    // Only this request checks the network. When offline, a dialog is shown and serials stays
    // empty, so no frame is marked as subscribed.
    if (AppUtils.isNetworkAvailable(activity)) {

      disposables += interactor.getSubscribedFrames()
          .applyIoSchedulers()
          .subscribeBy(
              onError = Throwable::printStackTrace,
              onSuccess = ::setSubscribedFrames
          )

    } else {
      performUiAction { showDialogNetUnAvaible() }
    }
  }

  /**
   * If the subscribed frames arrived first, serials already holds them, so this call shows both
   * lists together.
   */
  private fun setFrames(allFrames: List<Frame>) {
    this.allFrames = allFrames
    performUiAction { showFrames(allFrames, serials, interactor.getChannelFromIntent().id) }
  }

  private fun setSubscribedFrames(frames: List<FrameApiEntity>) {
    // A new list on every call keeps serials from a previous response from piling up. For example,
    // frames with serials A and B give exactly [A, B].
    serials = ArrayList()

    for (frame in frames) {
      serials.add(frame.serial)
    }

    // This uses whatever allFrames holds right now. If the subscribed frames arrive before all
    // frames, the list shown here is still empty. setFrames and onViewAttached show the lists again.
    performUiAction {
      showFrames(allFrames, serials, interactor.getChannelFromIntent().id)
    }


  }

  /**
   * Fetches the current user first, then passes it to deleteChannel(user). A failure here is only
   * printed, so nothing changes on screen.
   */
  fun deleteChannel() {

    disposables += interactor.getCurrentUser()
        .applyIoSchedulers()
        .subscribeBy(
            onError = Throwable::printStackTrace,
            onSuccess = {
              deleteChannel(it.user)
            }
        )
  }


  /**
   * doOnSuccess shows the account data, which also starts the uid lookup. An error is sent to
   * CrashReporting and then swallowed by the empty onError.
   */
  fun fetchUserAccountData(channelUid: String) {
    disposables.handle(interactor
        .fetchUserData()
        .applyIoSchedulers()
        .doOnSuccess { showUserAccountData(it, channelUid) }
        .doOnError { CrashReporting.reportException(it) }
        .subscribeBy(onError = { }))
  }

  private fun setUserData(list: List<UserDbEntity>) {
    performUiAction {
      setListData(list)
    }
  }

  fun getUserForUids(channelUid: String) {
    disposables += interactor.getUsersForUids(channelUid)
        .applyIoSchedulers()
        .subscribeBy(
            onError = Throwable::printStackTrace,
            onSuccess = ::setUserData
        )
  }


  /**
   * getUserForUids is started inside the UI action, so the user list is requested at the same
   * point the account model is shown.
   */
  private fun showUserAccountData(model: UserAccountModel, channelUid: String) {

    performUiAction {
      getUserForUids(channelUid)
      showUserAccountData(model)
    }
  }

  fun navaigateToAddAnotherPerson() {
    uiTransition { navigateToJoinLoopActivity(interactor.getChannelFromIntent()) }
  }

  fun navigateToContributorListing() {
    uiTransition { navigateToContributorListing(interactor.getChannelFromIntent()) }
  }

  fun navigateToViewChannel() {
    uiTransition { navigateToViewPhotos(interactor.getChannelFromIntent()) }
  }


  /**
   * Each time a view attaches, it receives the channel and the current frame state. This covers
   * results that arrived while no view was attached.
   */
  override fun onViewAttached() {
    super.onViewAttached()
    performUiAction { setChannelData(interactor.getChannelFromIntent()) }
    performUiAction { showFrames(allFrames, serials, interactor.getChannelFromIntent().id) }
  }

  /**
   * When offline, no request is made and only the dialog appears.
   */
  fun renameChannel(channelId: Long, updatedName: String) {

    if (AppUtils.isNetworkAvailable(activity)) {

      // Progress is shown on subscribe and hidden on both outcomes. A non-2xx HTTP reply still
      // counts as success here, so it also hides progress.
      disposables += interactor.renameChannel(channelId, getRenameChannelRequest(updatedName))
          .applyIoSchedulers()
          .doOnSubscribe { performUiAction { showProgress() } }
          .doOnSuccess { performUiAction { hideProgress() } }
          .doOnError { performUiAction { hideProgress() } }
          .subscribeWith(object : DisposableSingleObserver<Response<RenameChannelResponse>>() {
            // Only logs. Progress was already hidden by doOnError.
            override fun onError(e: Throwable) {
              // Plain stack trace, not the imported logging extension
              (e as java.lang.Throwable).printStackTrace()
            }

            override fun onSuccess(response: Response<RenameChannelResponse>) {
              // A missing body or channel gives an empty name. For example, a null body sets the
              // name to "".
              performUiAction { setRenameAlbumName(response.body()?.channel?.name ?: "") }
            }

          })
    } else {
      performUiAction { showDialogNetUnAvaible() }
    }
  }


  /**
   * Only opens the warning; it makes no interactor call.
   */
  fun startRenameChannelFlow(channel: com.galbetra.loop.mobile.android.repository.model.domain.Channel) {
    performUiAction { openRenameWarning(channel) }
  }

  /**
   * When offline, a dialog is shown and no request is made.
   */
  fun deleteChannel(user: UserApiEntity) {
    if (AppUtils.isNetworkAvailable(activity)) {
      disposables += interactor.deleteChannel(user)
          .applyIoSchedulers()
          .subscribeWith(object : DisposableSingleObserver<Response<Unit>>() {
            override fun onError(e: Throwable) {

              // The progress view is hidden by looking it up on the activity directly, not through
              // the view contract.
              channelDetailActivity.findViewById<RelativeLayout>(R.id.progress_detail).hide()

            }

            override fun onSuccess(t: Response<Unit>) {
              // A non-2xx reply hides progress and keeps the screen open.
              if (!t.isSuccessful) {
                channelDetailActivity.findViewById<RelativeLayout>(R.id.progress_detail).hide()
                return
              }
              // Channels are refreshed before finish, so the screen the user returns to does not
              // list the deleted channel.
              interactor.refreshChannels()

              channelDetailActivity.finish()
            }
          })
    } else {
      performUiAction { showDialogNetUnAvaible() }
    }

  }

}
