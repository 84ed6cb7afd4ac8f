/*
 * Lets the user pick one album (channel) to link to the phone number passed in the launching
 * intent, so that SMS photos can be sent to it. Channels arrive through showChannels and are split
 * into two recycler views. Tapping an album stores it and enables Next, which asks the presenter
 * to link the number. The result comes back through showCompleteSetupView, or through
 * showPhoneNoLinkedToAnotherAccount, whose OK button also leads to the completion view. setupUi
 * runs in onCreate and creates the lateinit adapters, so it must finish before any channel list is
 * shown.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.select_album_for_sms

import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.analytics.Analytics
import com.galbetra.loop.mobile.android.analytics.events.SmsPhoto
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsChannel
import com.galbetra.loop.mobile.android.screens.sms_photos.select_album_for_sms.adapter.SelectAlbumForSmsPhotoAdapter
import com.galbetra.loop.mobile.android.utils.AppUtils

import java.util.Collections

import kotlinx.android.synthetic.main.activity_select_album_for_sms_photo.*

class SelectAlbumForSmsPhotoActivity :
    MvpActivity<SelectAlbumForSmsPhotoContract.View, SelectAlbumForSmsPhotoContract.Router, SelectAlbumForSmsPhotoPresenter>(),
    SelectAlbumForSmsPhotoContract.View, SelectAlbumForSmsPhotoAdapter.listener {

    private lateinit var shareableAdapter: SelectAlbumForSmsPhotoAdapter
    private lateinit var nonShareableAdapter: SelectAlbumForSmsPhotoAdapter
    // Both flags come from the intent and are used only to skip the setup-complete analytics event
    // when the screen was opened to update the number or album.
    private var isFromUpdatePhoneNo: Boolean = false
    private var isFromUpdateAlbum: Boolean = false
    // Stays null until an album is tapped, and Next checks it.
    private var selectedChannel: Channel? = null

    override val layoutRes: Int = R.layout.activity_select_album_for_sms_photo

    private fun setupUi() {
        isFromUpdatePhoneNo = intent.getBooleanExtra("is_from_update_phone_no", false)
        isFromUpdateAlbum = intent.getBooleanExtra("is_from_update_album", false)
        rv_shareable_album.layoutManager = LinearLayoutManager(this)
        rv_non_sharable_album.layoutManager = LinearLayoutManager(this)
        shareableAdapter = SelectAlbumForSmsPhotoAdapter(this, true)
        nonShareableAdapter = SelectAlbumForSmsPhotoAdapter(this, false)
        rv_shareable_album.adapter = shareableAdapter
        rv_non_sharable_album.adapter = nonShareableAdapter
        next_tv.setOnClickListener {
            if (selectedChannel != null) {
                // Without a "phone_no" extra, tapping Next does nothing, even when an album is
                // selected.
                intent.getStringExtra("phone_no")?.apply {
                    presenter.linkPhoneNoToAlbum(selectedChannel!!.id.toInt(), this)
                }
            } else
                Toast.makeText(
                    this,
                    getString(R.string.select_albums),
                    Toast.LENGTH_SHORT
                ).show()

        }
    }

    fun enableNextButton() {
        next_tv.isEnabled = true
        next_tv.text = getString(R.string.next)
        next_tv.setBackgroundResource(R.drawable.bg_button_blue_rounded)
    }

    override fun onChannelclick(channel: Channel) {
        selectedChannel = channel
        enableNextButton()
    }

    override fun showPhoneNoLinkedToAnotherAccount(smsChannel: SmsChannel?) {
        tv_message.text = getString(
            R.string.dialog_phone_linked_to_another_account,
            smsChannel?.userEmail
        )
        phone_no_linked_to_another_account_layout.show()
        // OK continues with the number assigned in the response, not the one from the intent.
        ll_ok.setOnClickListener {
            showCompleteSetupView(smsChannel?.assignedPhoneNo)
        }

    }

    override fun showProgress() {
        progress_bar_layout.show()
    }

    override fun hideProgress() {
        progress_bar_layout.remove()
    }

    override fun showCompleteSetupView(phoneNo: String?) {
        complete_setup_layout.show()
        val phoneNInfo = getString(R.string.text_photos_to_loop, AppUtils.formatUsNo("+$phoneNo"))
        // Context.getColor(Int) exists only from API 23, so older versions use Resources.getColor.
        val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getColor(R.color.color_00638f)
        else
            resources.getColor(R.color.color_00638f)
        val spannableString = SpannableString(phoneNInfo)
        // Only the last 14 characters are coloured; a 40-character text gets the span over indices
        // 26 to 40.
        spannableString.setSpan(
            ForegroundColorSpan(color),
            phoneNInfo.length - 14,
            phoneNInfo.length,
            0
        )
        tv_phone_info.text = spannableString
        done_tv.setOnClickListener {
            finish()
        }
        // The event is logged only for first-time setup, when neither update flag is set.
        if (!isFromUpdatePhoneNo && !isFromUpdateAlbum)
            Analytics.getInstance()
                .addEvent(
                    SmsPhoto(
                        action = "#5 Setup complete"
                    )
                )
    }

    override fun showChannels(channels: List<Channel>) {
        // This sorts in place by Channel's natural order, so the list passed in must be mutable.
        Collections.sort(channels)
        // The cast does not copy, so removals below also change the list that was passed in, and
        // the cast fails unless it is an ArrayList.
        val shareables = channels as ArrayList
        val nonShareables = ArrayList<Channel>()
        // This clears every selection and collects channels whose sourceType does not start with
        // "loop-private". Those are then removed from shareables, so ["loop-private-a",
        // "shared-b"] leaves a in the shareable list and b in the non-shareable one.
        for (i in channels.indices) {
            channels[i].isSelected = false
            if (!channels[i].sourceType.startsWith("loop-private"))
                nonShareables.add(channels[i])
        }
        for (i in nonShareables.indices) {
            if (shareables.contains(nonShareables[i]))
                shareables.remove(nonShareables[i])
        }

        // The non-shareable section and the black background are shown only when at least one such
        // channel exists.
        if (nonShareables.size > 0) {
            non_shareable_layout.show()
            val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                getColor(R.color.black)
            else
                resources.getColor(R.color.black)
            album_list_layout.setBackgroundColor(color)
            nonShareableAdapter.setChannels(nonShareables)
        } else {
            non_shareable_layout.remove()
        }
        shareableAdapter.setChannels(shareables)
    }

    // The presenter gets an interactor built from the app's repository manager and a router bound
    // to this activity.
    override fun createPresenter(): SelectAlbumForSmsPhotoPresenter =
        SelectAlbumForSmsPhotoPresenter(
            SelectAlbumForSmsPhotoInteractor.create(LoopMobileApp.repositoryManager),
            SelectAlbumForSmsPhotoRouter(this)
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUi()
    }
}
