/*
 * Drives a three-step setup checklist: upload a first photo, invite family and set up gifting. The
 * photo step completes either through a RESULT_OK for the upload request or through a local
 * broadcast that carries the thumbnail and channel id. Either way, enableAllOtherOptions then
 * makes the other two steps and the done button opaque and enabled. Each step's click goes through
 * the presenter, and each successful result cross-fades in a checked icon and disables that step.
 * Done either broadcasts a close request, when the screen came from the timezone flow, or asks the
 * presenter for the home screen, and then finishes.
 */
package com.galbetra.loop.mobile.android.screens.complete_setup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity

import kotlinx.android.synthetic.main.activity_complete_setup.*

class CompleteSetupActivity :
        MvpActivity<CompleteSetupContracts.View, CompleteSetupContracts.Router, CompleteSetupPresenter>(),
        CompleteSetupContracts.View {

    // Set only by the broadcast and passed to the invite flow; it stays null if the photo step
    // completed through onActivityResult.
    private var channelThumbnailUri: Uri? = null
    private var isFromTimezone: Boolean = false
    // These request codes go to the presenter and are matched again in onActivityResult, so they
    // must stay distinct.
    private val UPLOAD_PHOTO_REQUEST_CODE = 100
    private val INVITE_FAMILY_REQUEST_CODE = 101
    private val SETUP_GIFTING_REQUEST_CODE = 102
    // Stays -1 until the broadcast arrives; a broadcast without the extra stores 0.
    private var firstChannelId: Long = -1L

    override val layoutRes: Int = R.layout.activity_complete_setup

    // Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
    // exists.
    private val mMessageReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            channelThumbnailUri = intent?.getParcelableExtra("Thumbnail")
            // getLongExtra gives 0 for a missing extra; the elvis operator throws only when the
            // intent itself is null.
            firstChannelId = intent?.getLongExtra("channel_id", 0)
                    ?: throw NullPointerException()
            enableAllOtherOptions()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, including a cancelled step, change nothing.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                UPLOAD_PHOTO_REQUEST_CODE -> enableAllOtherOptions()
                INVITE_FAMILY_REQUEST_CODE -> handleInviteFamilyResponse()
                SETUP_GIFTING_REQUEST_CODE -> handleSetupGiftingResponse()
            }
        }
    }

    // Besides unlocking the other steps, this disables the photo step so it can't be started
    // again.
    private fun enableAllOtherOptions() {
        invite_your_family_layout.alpha = 1.0f
        invite_your_family_layout.isEnabled = true
        setup_for_gifting_layout.alpha = 1.0f
        setup_for_gifting_layout.isEnabled = true
        upload_first_photo_layout.isEnabled = false
        setImageDrawableWithAnimation(upload_your_photo_check_iv, ContextCompat.getDrawable(this, R.drawable.ic_checked_blue_bg))
        im_done_tv.isEnabled = true
        im_done_tv.text = getString(R.string.im_done)
        im_done_tv.background = getDrawable(R.drawable.bg_button_blue_rounded)
    }

    private fun handleInviteFamilyResponse() {
        setImageDrawableWithAnimation(invite_your_family_check_iv, ContextCompat.getDrawable(this, R.drawable.ic_checked_blue_bg))
        invite_your_family_layout.isEnabled = false
    }

    private fun handleSetupGiftingResponse() {
        setImageDrawableWithAnimation(setup_for_gift_check_iv, ContextCompat.getDrawable(this, R.drawable.ic_checked_blue_bg))
        setup_for_gifting_layout.isEnabled = false
    }

    private fun closeScreenAndGotoHome() {
        if (isFromTimezone) {
            // Receivers registered for this action do the closing; this screen only sends the
            // broadcast.
            val closeScreenIntent = Intent("CLOSE_SETUP_SCREEN")
            closeScreenIntent.putExtra("message", "This is my message to close Activity of wifi!")
            // Using local broadcast manager to keep the broadcast within this app.
            LocalBroadcastManager.getInstance(this).sendBroadcast(closeScreenIntent)
        } else {
            presenter.launchHomeScreen()
        }
        // Runs in both branches, after the broadcast or the navigation request.
        finish()
    }

    private fun initListeners() {
        upload_first_photo_layout.setOnClickListener { presenter.onPhotoUploadClicked(UPLOAD_PHOTO_REQUEST_CODE) }
        invite_your_family_layout.setOnClickListener {
            presenter.onInviteFamilyClicked(INVITE_FAMILY_REQUEST_CODE, channelThumbnailUri, firstChannelId)
        }
        setup_for_gifting_layout.setOnClickListener { presenter.onSetupForGiftingClicked(SETUP_GIFTING_REQUEST_CODE) }
        im_done_tv.setOnClickListener { closeScreenAndGotoHome() }
    }

    // With no current drawable there is nothing to fade from, so the target is set directly.
    // Otherwise a TransitionDrawable cross-fades from the old drawable to the new one over 1000
    // ms.
    private fun setImageDrawableWithAnimation(targetImageView: ImageView, targetDrawable: Drawable?) {
        val currentDrawable = targetImageView.drawable
        if (currentDrawable == null) {
            targetImageView.setImageDrawable(targetDrawable)
            return
        }
        val transitionDrawable = TransitionDrawable(arrayOf(currentDrawable, targetDrawable))
        targetImageView.setImageDrawable(transitionDrawable)
        transitionDrawable.isCrossFadeEnabled = true
        transitionDrawable.startTransition(1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the listeners are set, so closeScreenAndGotoHome sees the launch value.
        isFromTimezone = intent.getBooleanExtra("is_from_timezone", false)
        initListeners()
        // Listens for the photo-step completion broadcast described in the receiver above.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mMessageReceiver, IntentFilter("ACTION_COMPLETE_SETUP_FROM_CREATE_CHANNEL"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
        // Unregisters through the ImageProvider given to the presenter, the one that registered it.
        imageProvider.unRegiterReceiver()
    }

    // Assigned inside createPresenter; if onDestroy runs before that, Kotlin throws
    // UninitializedPropertyAccessException.
    private lateinit var imageProvider: ImageProvider

    override fun createPresenter(): CompleteSetupPresenter {
        // One ImageProvider, built with this activity and a fixed tag, is stored in imageProvider
        // and wrapped by the interactor, so the presenter and onDestroy use the same instance.
        return CompleteSetupPresenter(CompleteSetupRouter(this),
                this, CompleteSetupInteractor(ImageProvider(this, "CREATE_CHANNEL_ACTIVITY").also { imageProvider = it }))
    }
}
