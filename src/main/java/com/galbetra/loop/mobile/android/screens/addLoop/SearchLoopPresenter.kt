/*
 * Runs the loop-search screen by passing results from the interactor on to the view or the router.
 * Setup is driven by the channel list: a successful reply with an empty list starts a frame fetch.
 * If any frames come back, the router moves on to the complete-setup screen. Both Rx subscriptions
 * are passed to disposables, and start and stop hand the interactor's lifecycle to onViewAttached
 * and onViewDestroy.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.api.responses.GetChannelsResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.Response

class SearchLoopPresenter(val activity:SearchLoopActivity,val router: SearchLoopRouter, val interactor: SearchLoopInteractor,
                          val bluetoothForSetupImpl: BluetoothForSetupImpl) : MvpPresenter<SearchLoopContracts.View, SearchLoopContracts.Router>(router) ,
    SearchLoopContracts.Presenter {

    private var isnotfirstTime:Boolean = false


    init {
        // Gives the interactor a reference back to this presenter so it can report results through
        // the presenter's methods.
        interactor.presenter = this
     interactor.presenter = this
    }

    private fun getFrameList() {
        // Errors are only printed, so a failed fetch leaves the user on this screen.
        val observable = interactor.fetchFrames()
            .subscribeBy(onError = ::printStackTrace, onSuccess = { frames ->
                handleFrames(frames)
            } )
        disposables.handle(observable)
    }

    private fun handleFrames(frames:List<Frame>) {
        // An empty frame list does nothing, and one or more frames end this screen through the
        // router.
        if(!frames.isEmpty()){
            router.navigateToCompleteSetupScreen()
        }


    }

    internal fun openSettings() {
        performUiAction { it.openSettings() }
    }

    override fun enableBluetooth() {
        interactor.onBluetoothEnableAccepted()
    }

    /**
     * A failed response, a null body or a null channel list all end here with no action.
     */
    fun handelChannelList(channels: Response<GetChannelsResponse>) {
        if (channels.isSuccessful) {
            if (channels.body() != null) {
                // Frames are only fetched when the account has no channels yet
                if (channels.body()!!.channels != null && channels.body()!!.channels!!.isEmpty()) {
                    getFrameList()
                }
            }
        }


    }

    override fun launchTroubleShootSCreen() {
        uiTransition {  it.launchTroubleShootSCreen() }
    }

    override fun navigateToFoundScreen() {
        performUiAction {
            // If the progress indicator is showing, the found screen opens right away. Otherwise
            // the view only records the result with setIsFrame(true).
            if(activity.isProgressVisible()){
            it.loopFoundScreen()
        }else{
                it.setIsFrame(true)
            }
              }

    }

    override fun navigateToNotFoundScreen() {
        performUiAction {
            // Same rule as the found case, but the view records setIsFrame(false) instead.
            if(activity.isProgressVisible()){
            it.loopNotFoundScreen()
        }else{
                it.setIsFrame(false)
            }
        }
    }

    override fun navigateTosetNameScreen() {
       uiTransition { it.navigateTosetNameScreen() }
    }

    fun observeChannels(){
        // The result goes to handelChannelList, and errors are only printed.
        val observable = interactor.observeChannels().applyIoSchedulers()
            .subscribeBy(onError = ::printStackTrace, onSuccess = { channels ->handelChannelList(channels) })
        disposables.handle(observable)
    }
    override fun onViewAttached() {
        interactor.start()
    }
    override fun onViewDestroy() {
        super.onViewDestroy()
        interactor.stop()
    }

    override fun requestEnableBluetooth() {
        // Accepting the dialog takes the same interactor path as enableBluetooth.
        performUiAction { it.showRequestEnableBluetoothDialog{ interactor.onBluetoothEnableAccepted() } }
    }

    override fun requestLocationPermission() {
        performUiAction {
            // The first callback tells the interactor that permission was granted. The second
            // shows a dialog whose action opens the app settings.
            it.requestLocationPermission(
                { interactor.onLocationPermissionGranted() },
                { it.showLocationPermissionNeededDialog { openSettings() } })
        }

    }


    override fun start() {
        onViewAttached()

        interactor.start()
    }

    override fun startScan() {
        // Scanning is started only through the interactor's permission and Bluetooth-state check.
        interactor.checkBluetoothPermissionsAndState()

    }

    override fun stop() {
        interactor.stop()
        onViewDestroy()

    }



    override fun troubleshootButtonClicked() {
        router.goToHelpWebPage()
    }


}
