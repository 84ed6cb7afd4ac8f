/*
 * Defines the loop search flow. The interactor checks permissions and Bluetooth state, scans for
 * frames and calls back into the presenter. The presenter drives the view's permission and
 * Bluetooth dialogs and its found or not-found screens, while the router handles navigation.
 * Presenter and interactor refer to each other, so the interactor's mutable presenter property
 * must be assigned before it issues callbacks. The interactor also exposes frame and channel loads
 * as RxJava Singles.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.responses.GetChannelsResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.setup.bluetooth.BluetoothStateControllerImpl

import io.reactivex.Single

import retrofit2.Response

interface SearchLoopContracts {

    interface View : Contracts.View {

        /**
         * Called when we need to request location permission
         */
        fun requestLocationPermission(onGranted: () -> Unit, onDenied: () -> Unit)

        /**
         * Called when we need to show user need to accept permissions
         */
        fun showLocationPermissionNeededDialog(onConfirm: () -> Unit)

        /**
         * Called when wifi state has changed
         */
        fun onConncetedForWifiChange()

        fun openSettings()
        /**
         * Both screen calls default isSetup to false, so callers may leave it out.
         */
        fun loopFoundScreen(isSetup: Boolean = false)
        fun loopNotFoundScreen(isSetup: Boolean = false)

        fun showRequestEnableBluetoothDialog(onAccept: () -> Unit)
        fun setIsFrame(isFrame: Boolean)

    }

    interface Presenter : Contracts.Presenter {

        fun requestLocationPermission()

        fun startScan()

        fun requestEnableBluetooth()
        fun enableBluetooth()
        fun navigateToFoundScreen()
        fun navigateToNotFoundScreen()
        fun troubleshootButtonClicked()
        fun navigateTosetNameScreen()
        fun launchTroubleShootSCreen()
        fun start()
        fun stop()
    }

    interface Interactor : Contracts.Interactor {
        /**
         * Must be set before any permission, Bluetooth or frame callback fires, because the
         * implementation declares it lateinit and reading it unset throws.
         */
        var presenter: Presenter
        fun onLocationPermissionGranted()
        fun checkBluetoothPermissionsAndState()
        fun onBluetoothEnableAccepted()
        fun fetchFrames(): Single<List<Frame>>
        /**
         * Emits the whole Retrofit response, so callers must inspect its status and body
         * themselves.
         */
        fun observeChannels(): Single<Response<GetChannelsResponse>>
        fun start()

        fun stop()

        companion object {
            // Builds the interactor with a new Bluetooth state controller, the shared
            // BluetoothForSetupImpl object, and frame and channel providers from the
            // application-wide repository manager. The return type is the concrete class, not the
            // interface.
            fun create(): SearchLoopInteractor {
                return SearchLoopInteractor(
                    BluetoothStateControllerImpl(),
                    BluetoothForSetupImpl,
                    LoopMobileApp.repositoryManager.createFramesDataProvider(),
                    LoopMobileApp.repositoryManager.createChannelDataProvider()
                )
            }
        }
    }

    interface Router : Contracts.Router {
        fun goToHelpWebPage()

        fun navigateTosetNameScreen()

        fun navigateToCompleteSetupScreen()

        fun launchTroubleShootSCreen()
    }
}
