/*
 * Shows a frame's reset options and drives them through an MVP presenter, with this activity as
 * the view. It builds a ResetFramePresenter from an interactor, a router and the
 * FrameSettingsStorage taken from its launching intent. Taps on the restart, factory reset and
 * remove rows go to the presenter, which calls back into the show* methods to switch between the
 * reset menu and one of four instruction panels. Four boolean flags record which panel is visible,
 * so the back button returns to the menu instead of closing the screen. Removing a frame runs two
 * dialogs in turn, a confirmation and then a sign-out prompt, before the presenter removes the
 * frame from the account.
 */
package com.galbetra.loop.mobile.android.screens.frames.reset

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface.BOLD
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.extensions.text
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.home.settings.SignOutCaller
import com.vlk.multimager.utils.Utils

import retrofit2.CustomServiceCreator

/**
 * View half of the reset screen: it owns only widgets and dialogs and leaves each decision to the
 * presenter built in createPresenter.
 */
class ResetFrameActivity :
    MvpActivity<ResetFrameContracts.View, ResetFrameContracts.Router, ResetFramePresenter>(),
    ResetFrameContracts.View {

    override val layoutRes = R.layout.activity_reset_frame

    /**
     * Set in createPresenter from the intent extra stored under FRAME_SETTINGS_DATA.
     */
    private var frameSettings: FrameSettingsStorage? = null
    /**
     * True only when the frame's hardwareVariant equals "2.0"; it is handed to the presenter.
     */
    private var isLoop2: Boolean = false
    /**
     * These four flags mirror the visible panel: each show* method assigns all four, so at most
     * one is true, and all are false while the reset menu shows.
     */
    private var isRestartLoop1: Boolean = false
    private var isRestartLoop2: Boolean = false
    private var isFactoryResetLoop1: Boolean = false
    private var isFactoryResetLoop2: Boolean = false

    /**
     * setView looks up views by id, so it relies on the layout already being in place once
     * super.onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils
            .initToolBar(this, findViewById<Toolbar>(R.id.reset_frame_toolbar_menu), true)

        setView()
    }

    /**
     * Builds a SignOutCaller from the text in emailInput at call time, plus a push token handler
     * backed by a NotificationsApiService on a new Retrofit instance and the app's global data
     * provider. createPresenter calls it, so the email passed is whatever the field held then.
     */
    private fun getSignOutCaller(): SignOutCaller {
        val emailInput = findViewById<EditText>(R.id.emailInput)
        val userEmail = emailInput.text().toString()

        // Creating instances to be passed to SignOutCaller
        val retrofit = RetrofitApiInteractor().retrofit
        val notificationsApiService =
            CustomServiceCreator().create(retrofit, NotificationsApiService::class.java)
        val pushTokenHandler = PushTokenHandler(this, notificationsApiService)
        val appLoopManager: LoopRepository.GlobalDataProvider =
            LoopMobileApp.repositoryManager.createGlobalDataProvider()

        return SignOutCaller(this, userEmail, "", pushTokenHandler, appLoopManager)
    }

    /** Bold partial substring function for text. */
    private fun makePartialBold(textView: TextView, start_index: Int, end_index: Int, text: String) {
        val word = SpannableStringBuilder(text)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from turning bold; the end
        // index is exclusive, and indices outside the string make setSpan throw
        // IndexOutOfBoundsException.
        word.setSpan(
            StyleSpan(BOLD), start_index, end_index,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = word
    }

    /**
     * Forwards every tap to the presenter; no screen state changes here.
     */
    private fun setView() {
        findViewById<RelativeLayout>(R.id.rl_restart_frame).setOnClickListener {
            presenter.onRestartFrame()
        }
        findViewById<RelativeLayout>(R.id.rl_factory_reset_frame).setOnClickListener {
            presenter.onFactoryResetFrame()
        }
        findViewById<RelativeLayout>(R.id.rl_remove_frame).setOnClickListener {
            presenter.showRemoveLoopDialog()
        }
        // Both factory reset panels contain a view with the same tv_remove_loop id, so each is
        // looked up inside its own panel. They call showRemoveLoopDialog(true), while the
        // top-level remove row uses the no-argument form.
        findViewById<View>(R.id.layout_factory_reset_loop1)
            .findViewById<CustomTextView>(R.id.tv_remove_loop).setOnClickListener {
                presenter.showRemoveLoopDialog(true)
            }
        findViewById<View>(R.id.layout_factory_reset_loop2)
            .findViewById<CustomTextView>(R.id.tv_remove_loop).setOnClickListener {
                presenter.showRemoveLoopDialog(true)
            }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Lets the presenter or router go back through the same path as the hardware button, so a
     * panel still returns to the menu first.
     */
    override fun backPress() {
        onBackPressed()
    }

    override fun setUserEmail(email: String) {
        val userEmail = findViewById<EditText>(R.id.emailInput)
        userEmail.setText(email)
    }

    /**
     * First step of removal: a confirmation dialog whose confirm button asks the presenter to open
     * the sign-out prompt.
     */
    override fun showRemoveLoopDialog() {
        val confirmationPopup = LayoutInflater.from(this).inflate(
            R.layout.layout_remove_loop_confirmation,
            null
        )
        // The popup is inflated with no parent because the dialog becomes its container when
        // setView attaches it.
        val alertDialog = android.app.AlertDialog.Builder(this)
            .setView(confirmationPopup)
            .show()

        // A tap outside does not close the dialog; only its buttons, or the back key, do.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        confirmationPopup.findViewById<CustomTextView>(R.id.tv_dialog_cancel)
            .setOnClickListener {
                alertDialog.dismiss()
            }
        // Dismisses this dialog after asking the presenter for the next one, so the two dialogs
        // replace each other rather than stack.
        confirmationPopup.findViewById<CustomTextView>(R.id.tv_dialog_remove_loop)
            .setOnClickListener {
                presenter.showSignoutLoopDialog()
                alertDialog.dismiss()
            }

        // Worked example: on a 1080×1920 screen the dialog becomes (1080×0.72).toInt() = 777 by
        // (1920×0.27).toInt() = 518 pixels.
        val display = this.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels

        // copyFrom keeps the window's current attributes and only width and height are replaced.
        // This means the WRAP_CONTENT sizes set just above end up overridden.
        val params = WindowManager.LayoutParams()
        params.copyFrom(alertDialog.window?.attributes)
        params.width = (width * .72f).toInt()
        params.height = (height * .27f).toInt()
        alertDialog.window?.attributes = params
    }

    /**
     * Second step of removal: confirming here calls removeFrameFromMyAccount on the presenter, and
     * cancelling closes the dialog without removing anything.
     */
    override fun showSignoutLoopDialog() {
        val confirmationPopup = LayoutInflater.from(this).inflate(
            R.layout.layout_remove_loop_sign_out,
            null
        )
        val alertDialog = android.app.AlertDialog.Builder(this)
            .setView(confirmationPopup)
            .show()

        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        confirmationPopup.findViewById<CustomTextView>(R.id.tv_dialog_signout_cancel)
            .setOnClickListener {
                alertDialog.dismiss()
            }
        confirmationPopup.findViewById<CustomTextView>(R.id.tv_dialog_signout_okay)
            .setOnClickListener {
                presenter.removeFrameFromMyAccount()
                alertDialog.dismiss()
            }

        val display = this.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels

        val params = WindowManager.LayoutParams()
        params.copyFrom(alertDialog.window?.attributes)
        params.width = (width * .72f).toInt()
        params.height = (height * .27f).toInt()
        alertDialog.window?.attributes = params
    }

    /**
     * Shows the first restart panel and hides the menu and the other three panels; the title
     * switches to the restart string.
     */
    override fun showRestartFrame1() {
        findViewById<LinearLayout>(R.id.ll_reset_ui).remove()
        findViewById<View>(R.id.layout_restart_loop1).show()
        findViewById<View>(R.id.layout_factory_reset_loop1).remove()
        findViewById<View>(R.id.layout_factory_reset_loop2).remove()
        findViewById<View>(R.id.layout_restart_loop2).remove()
        findViewById<CustomTextView>(R.id.tv_title_reset_frame).text =
            getString(R.string.restart_my_loop)
        isRestartLoop1 = true
        isRestartLoop2 = false
        isFactoryResetLoop1 = false
        isFactoryResetLoop2 = false
    }

    /**
     * Same as showRestartFrame1, but the second restart panel is the visible one.
     */
    override fun showRestartFrame2() {
        findViewById<LinearLayout>(R.id.ll_reset_ui).remove()
        findViewById<View>(R.id.layout_restart_loop1).remove()
        findViewById<View>(R.id.layout_restart_loop2).show()
        findViewById<View>(R.id.layout_factory_reset_loop1).remove()
        findViewById<View>(R.id.layout_factory_reset_loop2).remove()
        findViewById<CustomTextView>(R.id.tv_title_reset_frame).text =
            getString(R.string.restart_my_loop)
        isRestartLoop1 = false
        isRestartLoop2 = true
        isFactoryResetLoop1 = false
        isFactoryResetLoop2 = false
    }

    /**
     * Shows the first factory reset panel and hides the rest, with the factory reset title.
     */
    override fun showFactoryResetFrame1() {
        findViewById<LinearLayout>(R.id.ll_reset_ui).remove()
        findViewById<View>(R.id.layout_restart_loop1).remove()
        findViewById<View>(R.id.layout_restart_loop2).remove()
        findViewById<View>(R.id.layout_factory_reset_loop1).show()
        findViewById<View>(R.id.layout_factory_reset_loop2).remove()
        findViewById<CustomTextView>(R.id.tv_title_reset_frame).text =
            getString(R.string.factory_reset_loop)
        isRestartLoop1 = false
        isRestartLoop2 = false
        isFactoryResetLoop1 = true
        isFactoryResetLoop2 = false
    }

    /**
     * Shows the second factory reset panel, then applies bold styling to two of its texts before
     * recording the mode.
     */
    override fun showFactoryResetFrame2() {
        findViewById<LinearLayout>(R.id.ll_reset_ui).remove()
        findViewById<View>(R.id.layout_restart_loop1).remove()
        findViewById<View>(R.id.layout_restart_loop2).remove()
        findViewById<View>(R.id.layout_factory_reset_loop1).remove()
        findViewById<View>(R.id.layout_factory_reset_loop2).show()

        findViewById<CustomTextView>(R.id.tv_title_reset_frame).text =
            getString(R.string.factory_reset_loop)

        // Bolds characters 72 to 98 of this string resource; the resource must be at least 99
        // characters long or setSpan throws.
        makePartialBold(
            findViewById<View>(R.id.layout_factory_reset_loop2)
                .findViewById<CustomTextView>(R.id.tv_factory_reset1_loop2),
            72,
            99,
            getString(R.string.txt_factory_reset1a_loop2)
        )

        // Bolds the first 22 characters, indices 0 to 21, of the second string resource.
        makePartialBold(
            findViewById<View>(R.id.layout_factory_reset_loop2)
                .findViewById<CustomTextView>(R.id.tv_factory_reset2_loop2),
            0,
            22,
            getString(R.string.txt_factory_reset1b_loop2)
        )
        isRestartLoop1 = false
        isRestartLoop2 = false
        isFactoryResetLoop1 = false
        isFactoryResetLoop2 = true
    }

    /**
     * Returns to the reset menu and clears all four flags, so the next back press leaves the
     * activity.
     */
    override fun showResetScreen() {
        findViewById<LinearLayout>(R.id.ll_reset_ui).show()
        findViewById<View>(R.id.layout_restart_loop1).remove()
        findViewById<View>(R.id.layout_restart_loop2).remove()
        findViewById<View>(R.id.layout_factory_reset_loop1).remove()
        findViewById<View>(R.id.layout_factory_reset_loop2).remove()
        findViewById<CustomTextView>(R.id.tv_title_reset_frame).text =
            getString(R.string.reset)
        isRestartLoop1 = false
        isRestartLoop2 = false
        isFactoryResetLoop1 = false
        isFactoryResetLoop2 = false
    }

    /**
     * An error dialog with a single OK button that only dismisses it; it is sized the same way as
     * the two removal dialogs.
     */
    override fun showErrorDialog() {
        val confirmationPopup = LayoutInflater.from(this).inflate(
            R.layout.layout_error_dialog,
            null
        )
        val alertDialog = android.app.AlertDialog.Builder(this)
            .setView(confirmationPopup)
            .show()

        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        confirmationPopup.findViewById<CustomTextView>(R.id.tv_dialog_error_okay)
            .setOnClickListener {
                alertDialog.dismiss()
            }

        val display = this.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels

        val params = WindowManager.LayoutParams()
        params.copyFrom(alertDialog.window?.attributes)
        params.width = (width * .72f).toInt()
        params.height = (height * .27f).toInt()
        alertDialog.window?.attributes = params
    }

    /**
     * Shows the inProgress overlay; hideProgress below removes it again.
     */
    override fun showProgress() {
        findViewById<RelativeLayout>(R.id.inProgress).show()
    }

    override fun hideProgress() {
        findViewById<RelativeLayout>(R.id.inProgress).remove()
    }

    /**
     * Example: after showFactoryResetFrame2, the first back press shows the reset menu with all
     * flags cleared, and a second press reaches super.onBackPressed, which closes the activity.
     */
    override fun onBackPressed() {
        when {
            isRestartLoop1 || isRestartLoop2 ||
                isFactoryResetLoop1 || isFactoryResetLoop2 -> {
                showResetScreen()
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * The intent must carry a FrameSettingsStorage under FRAME_SETTINGS_DATA; without it, the !!
     * on frameSettings throws a NullPointerException before any presenter exists.
     */
    override fun createPresenter(): ResetFramePresenter {
        frameSettings = intent.getParcelableExtra(FRAME_SETTINGS_DATA)
        val view = this
        val router = ResetFrameRouter(view)
        val framesDataProvider = LoopMobileApp.repositoryManager.createFramesDataProvider()
        val interactor = ResetFrameInteractor(
            activity = view,
            framesDataProvider = framesDataProvider,
            framesSettings = frameSettings!!,
            signOutCaller = getSignOutCaller()
        )
        // Kotlin's nullable equals returns false when the frame or variant is null, so isLoop2 is
        // true only for the exact string "2.0".
        isLoop2 = frameSettings?.frame?.hardwareVariant.equals("2.0")
        return ResetFramePresenter(
            activity = view,
            interactor = interactor,
            router = router,
            settings = frameSettings!!,
            isLoop2 = isLoop2
        )
    }

    companion object {
        private const val FRAME_SETTINGS_DATA = "frame_settings_data"

        /**
         * Builds the launch intent for this screen; callers should use it so the settings extra
         * sits under the key that createPresenter reads.
         */
        fun start(context: Context, frameSettings: FrameSettingsStorage) {
            val arguments = arrayOf<Extra>(
                Extra.PlainArgument(FRAME_SETTINGS_DATA, frameSettings)
            )

            // isSharedElementTransition is an imported property rather than a local, so it is
            // reset here before the loop decides it.
            isSharedElementTransition = false
            val intent = Intent(context, ResetFrameActivity::class.java)

            // The arguments array holds one PlainArgument, so only the handlePlainExtraElement
            // branch runs and the flag stays false.
            for (extra in arguments) {
                when (extra) {
                    is Extra.SharedView -> {
                        isSharedElementTransition = true
                        handleSharedTransitionElement(extra.view)
                    }
                    is Extra.PlainArgument -> handlePlainExtraElement(
                        extra.resourceIdentifier,
                        extra.argument,
                        intent
                    )
                    is Extra.IntentFlags -> intent.addFlags(extra.flags)
                }
            }

            if (isSharedElementTransition) {
                // makeSceneTransitionAnimation needs an Activity, so a plain Context cannot start
                // a shared element transition and the call fails early.
                if (context !is Activity) {
                    throw IllegalAccessException(
                        "Tried to perform shared element transition from outside of an Activity."
                    )
                }
                val options = ActivityOptions.makeSceneTransitionAnimation(
                    context,
                    *transitionElementsList.toTypedArray()
                )
                context.startActivity(intent, options.toBundle())
            } else {
                // With no shared views, the activity starts with the default transition.
                context.startActivity(intent)
            }
        }
    }
}
