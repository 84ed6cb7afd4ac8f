/*
 * Shows a screen with a toolbar, a back button and a visit-website link, and shows or hides a
 * progress overlay. A tap on the link goes to presenter.navigateToWebsite, which passes it on to
 * the router. createPresenter wires in BuyFrameInteractor and BuyFrameRouter, both built on this
 * activity. showProgress and hideProgress toggle the inProgress layout through the show and remove
 * extensions. start opens the screen, and because it clears the shared-transition flag first, it
 * always uses a plain startActivity.
 */
package com.galbetra.loop.mobile.android.screens.frames.buyframe

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.vlk.multimager.utils.Utils

class BuyFrameActivity: MvpActivity<BuyFrameContracts.View, BuyFrameContracts.Router, BuyFramePresenter>(), BuyFrameContracts.View {

    override val layoutRes: Int = R.layout.activity_buy_frame
    private fun init()
    {
        findViewById<CustomTextView>(R.id.tv_visit_website).setOnClickListener {

            presenter.navigateToWebsite()
        }

    }


    override fun hideProgress() {

        findViewById<RelativeLayout>(R.id.inProgress).remove()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utils.initToolBar(this, findViewById<Toolbar>(R.id.loops_toolbarmenu), true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        // Hooks up the website link once the toolbar and back button are set.
        init()

    }

    override fun showProgress() {
        findViewById<RelativeLayout>(R.id.inProgress).show()

    }

    override fun createPresenter(): BuyFramePresenter {
        // The interactor and router both take this activity, so their navigation runs in this
        // screen's context.
        return BuyFramePresenter(BuyFrameInteractor(this), BuyFrameRouter(this))
    }

    companion object
    {
        @SuppressLint("RestrictedApi")
        fun start(context: Context) {
            var intent = Intent(context,BuyFrameActivity::class.java)
            // isSharedElementTransition is a shared top-level value. Setting it to false here
            // clears any true value left by another screen's start call, so the scene-transition
            // branch below never runs from this method.
            isSharedElementTransition = false
            //shared element transition
            if(isSharedElementTransition) {

                if (context !is Activity) throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray()).toBundle())

            } else context.startActivity(intent)
        }
    }
}
