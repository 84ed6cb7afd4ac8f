/*
 * Shows the first setup screen, which offers to set up the device or skip. Its presenter is built
 * lazily: the shared SetupLoopInteractorImpl is configured with fresh collaborators and the shared
 * router, its callbacks are registered, and it is wrapped in FoundLoopPresenter. onStart attaches
 * this fragment to the presenter and onStop detaches it. Button clicks go straight to the
 * presenter.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.setup.dialog.SetupLoopRouterImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.parser.WifiListParserImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.receiver.WifiPacketReceiver
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.setup.WifiSetupManager
import kotlinx.android.synthetic.main.fragment_found_loop.*

class FoundLoopFragment : Fragment(), FoundLoopContracts.View {

    // Building this reruns init on the singleton interactor, so each new instance of this fragment
    // replaces the receiver, parser and list holder that other screens reach through it. start()
    // must follow init because it registers the interactor on the newly passed objects.
    private val presenter: FoundLoopContracts.Presenter by lazy {
        SetupLoopInteractorImpl.also { interactor ->
            interactor.init(
                WifiSetupManager,
                BluetoothForSetupImpl,
                SetupLoopRouterImpl.getInstance(),
                WifiPacketReceiver(),
                WifiListParserImpl(),
                WifiListHolderImpl()
            )
        }.also { it.start() }.let({ FoundLoopPresenter(it) })
    }

    // True only when the stored buildVariant is exactly "2.0"; a missing value falls back to
    // "-1.0" and gives false.
    private fun isLoop2(context: Context): Boolean {
        val pref = context.getSharedPreferences("MySharedPref1", Context.MODE_PRIVATE)
        val version = pref!!.getString("buildVariant", "-1.0")
        return version == "2.0"
    }

    private fun setupViewCallbacks() {
        if (isLoop2(activity!!)) {
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    activity!!,
                    R.drawable.loop_1_and_2
                )
            )
        }
        setupLoopButton.setOnClickListener { presenter.onSetupLoopClick() }

        skipSetupButton.setOnClickListener { presenter.onSkipClick() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_found_loop, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The first access here creates the presenter, so the interactor is configured by the time
        // the screen is started.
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
}
