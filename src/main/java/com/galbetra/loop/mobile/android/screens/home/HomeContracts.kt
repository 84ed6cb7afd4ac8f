/*
 * Defines the home screen's MVP roles. View exposes the dialogs, permission prompts and bottom-bar
 * states. Presenter receives user clicks and the UI requests coming back from Bluetooth work.
 * Interactor supplies channels, frames, gallery photos and invitations and runs the Bluetooth
 * scan. Router owns every screen change. Interactor holds a presenter reference so its Bluetooth
 * callbacks can reach the UI, and its companion factory builds a HomeInteractor from a repository,
 * an image provider and a push token handler.
 */
package com.galbetra.loop.mobile.android.screens.home

import android.net.Uri
import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.mapper.ImageMapper
import com.galbetra.loop.mobile.android.repository.mapper.InvitationChannelMapper
import com.galbetra.loop.mobile.android.repository.mapper.InvitationMapper
import com.galbetra.loop.mobile.android.repository.mapper.UserMapper
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.home.settings.SettingsFragment
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.setup.bluetooth.BluetoothStateControllerImpl
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

interface HomeContracts {

    interface View : Contracts.View {

        fun addPhotoClick()

        fun showLocationPermissionNeededDialog(onClick: () -> Unit)

        /**
         * HomeInteractor's onLocationPermissionGranted continues straight to the Bluetooth state
         * check, without rechecking permissions.
         */
        fun requestLocationPermission(onGranted: () -> Unit, onDenied: () -> Unit)

        fun showRequestEnableBluetoothDialog(onAccept: () -> Unit)

        fun showInvitationDialog(invitationUiModel: InvitationUiModel)

        fun showSendPhotoPermissionDeniedDialog()

        fun showBottomHomeSelected()

        fun showBottomSettingsSelected()

        fun openSettings()

        fun showSetupLoopDialog()

        fun hideSetupLoopDialog()
    }

    interface Presenter : Contracts.Presenter {

        fun init(source: String?)

        fun initReverseInvite(referralId: String?): Unit?

        fun onChannelClick()

        fun onBottomHomeClick()

        fun onBottomSettingsClick()

        fun onBottomCameraClick()

        fun requestLocationPermission()

        /**
         * HomeInteractor calls this when its Bluetooth check finds the adapter disabled.
         */
        fun requestEnableBluetooth()

        fun onInvitationDialogDismissed()

        fun showBluetoothState()

        /**
         * HomeInteractor calls this when the Bluetooth state controller reports missing
         * permissions.
         */
        fun showDialog()

        fun callWelcomeChoice()

        /**
         * HomeInteractor calls showSetupLoopDialog when a frame connects and hideSetupLoopDialog
         * after a disconnect, once it has stopped scanning.
         */
        fun showSetupLoopDialog()

        fun hideSetupLoopDialog()

        fun startScan()

        fun gotoTryingToSetupLoop()
    }

    interface Interactor : Contracts.Interactor {

        /**
         * HomeInteractor declares this lateinit, so any callback that reaches it before assignment
         * throws UninitializedPropertyAccessException.
         */
        var presenter: Presenter

        /**
         * These three return a Disposable, so the caller owns cancelling the work.
         */
        fun updateNotificationTokenIfNeeded(): Disposable

        fun downloadPendingInvitations(): Disposable

        fun downloadInvitationByReferralId(it: String): Disposable

        fun observePendingInvitations(): Observable<InvitationUiModel>

        fun onLocationPermissionGranted()

        fun onBluetoothEnableAccepted()

        fun observeChannels(): Flowable<List<Channel>>

        /**
         * start registers for Bluetooth state changes, and stop removes that listener. stop also
         * ends the scan, but only if the scan's callback still points at this interactor.
         */
        fun start()

        fun stop()

        fun startScan()
        /**
         * Begins the chain from permissions to adapter state to scanning. Each missing step is
         * handed to the presenter instead of continuing.
         */
        fun checkBluetoothPermissionsAndState()

        fun fetchPhotosFromGallery() : Maybe<List<Uri>>

        fun fetchFrames(): Single<List<Frame>>

        companion object {
            // Each call builds a new HomeInteractor with its own mappers and
            // BluetoothStateControllerImpl. BluetoothForSetupImpl is passed without construction,
            // so every interactor receives the same single instance.
            fun create(
                imageProvider: ImageProvider,
                pushTokenHandler: PushTokenHandler,
                loopRepository: LoopRepository
            ): HomeInteractor {
                return HomeInteractor(
                    imageProvider = imageProvider,
                    invitationsDataProvider = loopRepository.createInvitationsDataProvider(),
                    framesDataProvider = loopRepository.createFramesDataProvider(),
                    pushTokenHandler = pushTokenHandler,
                    invitationMapper = InvitationMapper(
                        userMapper = UserMapper(imageMapper = ImageMapper()),
                        invitationChannelMapper = InvitationChannelMapper(imageMapper = ImageMapper())
                    ),
                    bluetoothStateController = BluetoothStateControllerImpl(),
                    bluetoothForSetup = BluetoothForSetupImpl,
                    channelDataProvider = loopRepository.createChannelDataProvider()
                )
            }
        }
    }

    interface Router : Contracts.Router {

        fun navigateToChannelScreen()

        fun navigateToFeedScreen()

        fun navigateToSendPhotoScreen(selectedPhotos: List<Uri>)

        fun navigateToSettingsScreen(fragmentResId: SettingsFragment)

        fun callWelcomeChoice()

        fun navigateToCompleteSetupScreen()

        fun navigateToReverseInvitationFlow(referralId: String)

        fun navigateToAuthScreen()

        fun navigateToTryingToSetupLoop()
    }
}
