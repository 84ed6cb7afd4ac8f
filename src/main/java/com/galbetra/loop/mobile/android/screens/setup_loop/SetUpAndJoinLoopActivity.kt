/*
 * Shows the screen for setting up or joining a loop. Tapping the join row asks the presenter to
 * open the invitation screen, and tapping the help text opens a dialog whose button leads to the
 * help screen. The presenter gets a router bound to this activity, plus the activity as its view.
 * The companion start method launches the screen, using a scene transition only when the shared
 * transition flag is set.
 */
package com.galbetra.loop.mobile.android.screens.setup_loop

import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import kotlinx.android.synthetic.main.activity_setup_and_join_loop.*

class SetUpAndJoinLoopActivity :
        MvpActivity<SetUpAndJoinLoopContracts.View, SetUpAndJoinLoopContracts.Router, SetUpAndJoinLoopPresenter>(), SetUpAndJoinLoopContracts.View {

    override val layoutRes = R.layout.activity_setup_and_join_loop

    private fun init() {
        tv_need_help.setOnClickListener {
            showSkipDiaog()
        }
        rl_join_family.setOnClickListener {
            presenter.onJoinFamilyClicked()
        }



    }

    private fun showSkipDiaog() {
        // The layout is inflated without a parent, so the dialog sizes it, and the button is
        // looked up on this inflated view rather than on the activity.
        val inflater = LayoutInflater.from(this).inflate(R.layout.inflater_skip_dialog, null)
        val dialog = AlertDialog.Builder(this)
                .setView(inflater).show()
        // Touches outside the dialog do not close it, so it stays open until its button dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // Dismisses first so the dialog does not linger over the help screen that the presenter
        // opens next.
        inflater.findViewById<CustomTextView>(R.id.tv_nevermind).setOnClickListener {
            dialog.dismiss()
            presenter.onNeedHelpClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        init()

    }

    override fun createPresenter() = SetUpAndJoinLoopPresenter(SetUpAndJoinLoopRouter(this), this)

    companion object {
        fun start(context: Context) {
            isSharedElementTransition = false

            val intent = Intent(context, SetUpAndJoinLoopActivity::class.java)
            if (isSharedElementTransition) {
                // makeSceneTransitionAnimation needs an Activity, so a plain Context throws here
                // instead.
                if (context !is Activity)
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")

                val activity = context
                val transitionElements = transitionElementsList.toTypedArray()
                val startingOptions = ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElements).toBundle()
                context.startActivity(intent, startingOptions)
            } else context.startActivity(intent)
        }
    }
}
