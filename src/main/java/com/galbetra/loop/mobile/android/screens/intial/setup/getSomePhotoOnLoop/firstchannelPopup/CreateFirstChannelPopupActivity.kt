/*
 * Shows the create-first-channel dialog and, when its okay button is tapped, picks the next screen
 * from the launching intent's extras. The presenter, built with a router that holds this activity,
 * performs the navigation.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstchannelPopup

import android.net.Uri
import android.os.Bundle
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.utils.AppUtils

class CreateFirstChannelPopupActivity :
    MvpActivity<CreateFirstChannelPopupContracts.View, CreateFirstChannelPopupContracts.Router, CreateFirstChannelPopupPresenter>(),
    CreateFirstChannelPopupContracts.View {
    override val layoutRes: Int = R.layout.dialog_create_first_channel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setView()
    }

    override fun createPresenter(): CreateFirstChannelPopupPresenter {
        return CreateFirstChannelPopupPresenter(CreateFirstChannelPopupRouter(this))
    }

    private fun setView() {

        findViewById<CustomTextView>(R.id.onOkay).setOnClickListener {

            // The intent must carry extras. A NAVIGATE_TO value equal to CHANNEL_MENU routes to
            // the channel menu, and any other or missing value falls to the create-channel path.
            if (intent.extras!!.getString(AppUtils.NAVIGATE_TO) != null && intent!!.extras!!.getString(
                    AppUtils.NAVIGATE_TO
                ).equals(AppUtils.CHANNEL_MENU)
            ) {
                presenter.gotoChannelMenuActivity()
            } else {
                var photoUri = intent.extras!!.getParcelableArrayList<Uri>(AppUtils.BUNDLE_KEY_CHOSEN_PHOTOS)!!
                // The string template turns a missing SOURCE into the text "null" rather than a
                // null value.
                val fromScreen = "${ intent.extras!!.get(AppUtils.SOURCE)}"
                presenter.gotoCreateChannelScreen(photoUri, fromScreen)
            }

        }
    }

}
