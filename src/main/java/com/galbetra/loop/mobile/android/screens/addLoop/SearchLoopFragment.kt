/*
 * Shows the search layout and, two seconds after its view is created, asks the presenter to start
 * loop setup, saying whether the fragment arguments carry the frame-settings marker. The presenter
 * is built lazily: first access initializes and starts the shared SetupLoopInteractorImpl object
 * with the Wi-Fi manager, Bluetooth helper, router and Wi-Fi packet, parser and list helpers. It
 * then wraps that object together with the host activity. The view is attached in onStart and
 * detached in onStop, so the presenter holds it only while the fragment is started.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.setup.dialog.SetupLoopRouterImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.SetupLoopInteractorImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.WifiListHolderImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.parser.WifiListParserImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.receiver.WifiPacketReceiver
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.setup.WifiSetupManager
import com.galbetra.loop.mobile.android.utils.AppUtils

class SearchLoopFragment : Fragment(), SearchFragLoopContracts.View {

    /**
     * First accessed in onStart, because the delayed posts read it only later; each new fragment
     * instance runs init and start again on the same shared object.
     */
    private val presenter: SearchFragLoopContracts.Presenter by lazy {
        SetupLoopInteractorImpl.init(WifiSetupManager, BluetoothForSetupImpl, SetupLoopRouterImpl.getInstance(), WifiPacketReceiver(), WifiListParserImpl(), WifiListHolderImpl())
        SetupLoopInteractorImpl.start()
        SearchLoopFragmentPresenter(SetupLoopInteractorImpl, activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_loop, container, false)
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViewCallbacks()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupViewCallbacks() {
        // Only the presence of the key matters, not its value; both branches post the same
        // two-second delay and differ only in the flag passed.
        if (arguments != null && arguments?.get(AppUtils.fromFrameSettingActivity) != null) {
            Handler(Looper.getMainLooper()).postDelayed({
                presenter.onSetupLoopClick(true)
            }, 2000)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                presenter.onSetupLoopClick(false)
            }, 2000)
        }
    }
}
