/*
 * Shows the welcome choice screen, where the user can ask for help, set up a loop, send an
 * invitation or skip. Each tap is forwarded to WelcomeChoicePresenter, which either routes through
 * WelcomeChoiceRouter or, for skip, calls back into showSkipDialog here. The dialog's yes button
 * returns to the presenter, which records the skip and navigates on.
 */
package com.galbetra.loop.mobile.android.screens.welcomechoice

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel.ChannelListShareRecyclerAdapter

class WelcomeChoiceActivity :
    MvpActivity<WelcomeChoiceContracts.View, WelcomeChoiceContracts.Router, WelcomeChoicePresenter>(),
    WelcomeChoiceContracts.View {
    override val layoutRes: Int
        get() = R.layout.activity_welcome_home
    private lateinit var channelList: ArrayList<Channel>
    private lateinit var nonSharableChannelList: ArrayList<Channel>
    private var source = ""

    private var channelsAdapter: ChannelListShareRecyclerAdapter? = null
    private var nonSharableChannelAdapter: ChannelListShareRecyclerAdapter? = null
    /**
     * Wires the presenter with an empty interactor, this activity as its view, and a router bound
     * to this activity.
     */
    override fun createPresenter(): WelcomeChoicePresenter {
        return WelcomeChoicePresenter(
            WelcomeChoiceIntercator(), this,
            WelcomeChoiceRouter(this)
        )
    }

    /**
     * Window features must be requested before any content is added to the window, so the no-title
     * request comes ahead of super.onCreate and setupView.
     */
    override fun onCreate(bundle: Bundle?) {
        window.requestFeature(Window.FEATURE_NO_TITLE)
        actionBar?.hide()
        super.onCreate(bundle)
        setupView()
    }

    /**
     * Runs after super.onCreate so the views looked up by id are present; each tap only forwards
     * to a presenter method.
     */
    private fun setupView() {
        findViewById<CustomTextView>(R.id.tvNeedHelp).setOnClickListener { presenter.needHelp() }
        findViewById<CustomTextView>(R.id.tvSkip).setOnClickListener { presenter.skip() }
        findViewById<ConstraintLayout>(R.id.clSetupLoop).setOnClickListener { presenter.setupLoop() }
        findViewById<ConstraintLayout>(R.id.clSendInvitation).setOnClickListener { presenter.sendInvitation() }

    }

    /**
     * Shows a confirmation dialog inflated from inflater_skip_dialog that cannot be dismissed by
     * tapping outside it.
     */
    @SuppressLint("ServiceCast")
    override fun showSkipDialog() {
        val dialog = AlertDialog.Builder(this)
        var dialogView: View? = null
        val inflater: LayoutInflater = LayoutInflater.from(this)
        dialogView = inflater.inflate(R.layout.inflater_skip_dialog, null);
        dialog.setView(dialogView)
        val alertDialog: AlertDialog = dialog.show()
        alertDialog.setCanceledOnTouchOutside(false)
        // A transparent window background leaves only the inflated layout's own drawing visible.
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        alertDialog?.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // "Never mind" just closes the dialog and leaves the user on this screen.
        dialogView.findViewById<CustomTextView>(R.id.tv_nevermind).setOnClickListener {
            alertDialog.dismiss()
        }

        // Dismisses before telling the presenter, which stores the skip and navigates away.
        dialogView.findViewById<CustomTextView>(R.id.tv_yes).setOnClickListener {
            alertDialog.dismiss()
            presenter.onYesClicked()
        }
        // Sizes the dialog to 70% of the screen width and 40% of its height, replacing the
        // WRAP_CONTENT size set above; a 1080 by 2340 pixel display gives 756 by 936 pixels.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics);
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels
        val layoutParams = WindowManager.LayoutParams()

        // Copying the current attributes first keeps the window's other settings, so only width
        // and height change before the set is written back.
        layoutParams.copyFrom(alertDialog?.window?.attributes)
        layoutParams.width = (width * 0.7f).toInt()
        layoutParams.height = (height * 0.4f).toInt()
        alertDialog?.window?.attributes = layoutParams
    }

    companion object {
        /**
         * Opens this screen without intent flags, so the caller stays on the back stack. Because
         * the transition flag is cleared just before the check, the plain startActivity branch is
         * the one taken.
         */
        fun start(context: Context) {
            with(context) {
                isSharedElementTransition = false
                val intent = Intent(context, WelcomeChoiceActivity::class.java)

                if (isSharedElementTransition) {
                    if (this !is Activity) throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")

                    startActivity(
                        intent,
                        ActivityOptions.makeSceneTransitionAnimation(
                            context as Activity,
                            *transitionElementsList.toTypedArray()
                        ).toBundle()
                    )
                } else startActivity(intent)
            }
        }
    }
}
