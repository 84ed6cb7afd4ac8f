/*
 * Shows the setup screen and wires its two clickable text views to the presenter, which sends each
 * choice through a router built around this activity: one opens the add-loop screen, the other
 * skips ahead to the GetSomePhotoOnLoop screen.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.setupLoop

import android.os.Bundle
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView

class TryingToSetupLoopActivity : MvpActivity<TryingToSetupLoopContracts.View,
        TryingToSetupLoopContracts.Router,
        TryingToSetupLoopPresenter>(),
        TryingToSetupLoopContracts.View {

    /**
     * Layout resource handed to the base MvpActivity through this override.
     */
    override val layoutRes:Int = R.layout.activity_trying_loop_setup

    private fun setView() {
        // findViewById returns a platform type here, so a layout without setupLoop or skipSetup
        // fails with a null pointer at the listener call.
        findViewById<CustomTextView>(R.id.setupLoop).setOnClickListener { presenter.gotoAddLoopScreen()  }
        findViewById<CustomTextView>(R.id.skipSetup).setOnClickListener { presenter.gotoGetSomePhotoInLoop()  }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setView()
    }

    /**
     * The router keeps this activity, so navigation calls start activities from here.
     */
    override fun createPresenter(): TryingToSetupLoopPresenter {
        return TryingToSetupLoopPresenter(
                TryingToSetupLoopRouter(this))
    }

}
