/*
 * goToWebsite hands BUY_FRAME_URL to whichever app handles ACTION_VIEW for web links.
 */
package com.galbetra.loop.mobile.android.screens.frames.buyframe

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.galbetra.loop.mobile.android.R

// Placeholder: the shop's real address is not in the tree.
const val BUY_FRAME_URL = "https://shop.example/"

/**
 * Opens the shop page in a browser.
 */
class BuyFrameRouter(private val activity: BuyFrameActivity) : BuyFrameContracts.Router {

    override fun goToWebsite() {
        // With no app to handle web links, the user is told instead of the app crashing.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(BUY_FRAME_URL))
            activity.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            // A short toast using the no-browser string tells the user what happened, and the
            // activity stays where it is.
            Toast.makeText(activity, R.string.no_internet_browser_found, Toast.LENGTH_SHORT).show()
        }
    }
}
