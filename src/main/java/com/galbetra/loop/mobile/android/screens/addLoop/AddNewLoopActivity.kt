/*
 * Hosts the add-loop screen. It inflates its layout, sets up the toolbar with an up arrow and
 * wires the next button to the presenter. The presenter passes the launching intent's extras to a
 * router that holds this activity, and that router opens the search screen.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.vlk.multimager.utils.Utils

class AddNewLoopActivity :
    MvpActivity<AddNewLoopContracts.View, AddNewLoopContracts.Router, AddNewLoopPresenter>(),
    AddNewLoopContracts.View {

    override val layoutRes: Int = R.layout.activity_add_new_loop

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initToolBar(this,findViewById<Toolbar>(R.id.addLoop_toolbarmenu),true)
        setView()
    }

    private fun setView() {
        findViewById<CustomTextView>(R.id.onNext).setOnClickListener {
            presenter.navigateToSearchLoopAcivity(intent?.extras)
        }
    }

    /**
     * Treats the toolbar up arrow like the back button and reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun createPresenter() = AddNewLoopPresenter(AddNewLoopRouter(this))
}
