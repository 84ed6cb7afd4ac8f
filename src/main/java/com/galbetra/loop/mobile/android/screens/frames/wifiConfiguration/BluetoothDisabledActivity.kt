/*
 * Shows one of two sections of the Bluetooth-check layout, chosen from a "from where" string in
 * the launch extras, and sets up a toolbar whose up arrow closes the screen. The skip link also
 * closes the screen, and the presenter gets a router that wraps this activity.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.vlk.multimager.utils.Utils

class BluetoothDisabledActivity : MvpActivity<BluetoothDisabledContracts.View, BluetoothDisabledContracts.Router, BluetoothDisabledPresenter>(), BluetoothDisabledContracts.View {

    private fun setView(){

        // The extras bundle must be present, or the !! throws. Any value other than
        // AppUtils.fromFrameActivity selects the Wi-Fi configuration section.
        if (intent.extras!!.getString(AppUtils.BUNDLE_KEY_FROM_WHERE).equals(AppUtils.fromFrameActivity)){
            findViewById<RelativeLayout>(R.id.rl_for_add_loop).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_for_wifi_congfig).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_for_add_loop).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_for_wifi_congfig).visibility = View.VISIBLE
        }

        // Skip does the same as the back button.
        findViewById<CustomTextView>(R.id.tv_skip_loop_setup).setOnClickListener { onBackPressed() }
    }

    override val layoutRes: Int = R.layout.activity_bluetooth_check

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar is set up before setView.
        Utils.initToolBar(this, findViewById<Toolbar>(R.id.bluetooth_check_toolbarmenu), true)
        setView()
    }

    /**
     * Up navigation acts like back and returns true to mark the event handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    override fun createPresenter(): BluetoothDisabledPresenter = BluetoothDisabledPresenter(BluetoothDisabledRouter(this))

}
