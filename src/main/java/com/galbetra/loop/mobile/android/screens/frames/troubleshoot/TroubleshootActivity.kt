/*
 * Shows the troubleshooting layout and wires its back icon to the normal back handling. The
 * presenter is built with a router bound to this activity, so any navigation the presenter asks
 * for goes through that router.
 */
package com.galbetra.loop.mobile.android.screens.frames.troubleshoot

import android.os.Bundle
import android.widget.ImageView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity

class TroubleshootActivity : MvpActivity<TroubleshootContracts.View, TroubleshootContracts.Router, TroubleshootPresenter>(),
        TroubleshootContracts.View {

    override val layoutRes: Int = R.layout.inflater_wifi_searching_troubleshooting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The back icon behaves the same as the system Back button.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun createPresenter(): TroubleshootPresenter = TroubleshootPresenter(TroubleshootRouter(this))

}
