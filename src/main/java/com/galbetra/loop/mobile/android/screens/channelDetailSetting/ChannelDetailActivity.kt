/*
 * Shows an album channel's settings screen: its thumbnail and blurred backdrop, a source icon or
 * photo and video counts, the contributor list, linked frames, and rename and delete actions. The
 * presenter built in createPresenter drives the screen by calling the View methods here, and
 * clicks flow back to it. Setup shows a progress indicator and blocks touches. showFrames lifts
 * that block after a 1.5 s delay, while showDialogNetUnAvaible lifts it at once.
 * showUserAccountData must store the user's email before setListData runs, or the current user
 * cannot be placed second in the list.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.Glide
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.getColorCompat
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.api.services.ChannelsApiService
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelContributorListing.UserListAdapter
import com.galbetra.loop.mobile.android.utils.BlurTransformation

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_channel_detail_new.*
import kotlinx.android.synthetic.main.inflater_hide_delete_dialog.view.tv_message
import kotlinx.android.synthetic.main.inflater_hide_delete_dialog.view.tv_nevermind
import kotlinx.android.synthetic.main.inflater_hide_delete_dialog.view.tv_title
import kotlinx.android.synthetic.main.layout_rename_input.view.et_message
import kotlinx.android.synthetic.main.layout_rename_input.view.tv_no
import kotlinx.android.synthetic.main.layout_rename_input.view.tv_yes

import retrofit2.CustomServiceCreator

/**
 * Name of the Bundle extra in the launching Intent; the Channel parcelable sits inside that Bundle
 * under BUNDLE_KEY_CHANNEL_DATA.
 */
const val BUNDLE_KEY_CHANNEL = "channel_detail"
const val BUNDLE_KEY_CHANNEL_DATA = "channel_detail_data"
const val BUNDLE_KEY_FROM_ALBUM = "BUNDLE_KEY_FROM_ALBUM"

class ChannelDetailActivity :
    MvpActivity<ChannelDetailContracts.View,
            ChannelDetailContracts.Router,
            ChannelDetailPresenter>(), ChannelDetailContracts.View, UserListAdapter.UserListCLickListener {

    override val layoutRes: Int = R.layout.activity_channel_detail_new
    /**
     * Passed to each frame list adapter and cleared in onDestroy, so subscriptions held in it stop
     * with the screen.
     */
    private val dispose: CompositeDisposable = CompositeDisposable()

    /**
     * The interactor receives this activity so it can read the Channel from the launching Intent;
     * each API service is created from a fresh RetrofitApiInteractor.
     */
    override fun createPresenter() = ChannelDetailPresenter(this,
        ChannelDetailInteractor.create(this,
            LoopMobileApp.repositoryManager.createFramesDataProvider(),
            CustomServiceCreator().create(RetrofitApiInteractor().retrofit, ChannelsApiService::class.java),
            CustomServiceCreator().create(RetrofitApiInteractor().retrofit, DataApiService::class.java),
            LoopMobileApp.repositoryManager.createChannelDataProvider(),
            LoopMobileApp.repositoryManager.createUsersDataProvider()
        ),
        ChannelDetailRouter(this),
        this
    )

    /**
     * Set by showUserAccountData and empty until then; while it is empty, setListData matches no
     * user as the current one.
     */
    var currentUserEmail: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    private fun setupView() {

        iv_back.setOnClickListener {
            onBackPressed()
        }

        rlDelete.setOnClickListener {
            showSkipDialog()
        }

        rlChannelParticipant.setOnClickListener {
            presenter.navigateToContributorListing()
        }
        rlViewPhotos.setOnClickListener {
            presenter.navigateToViewChannel()
        }

        // Touches stay blocked from here until the delayed task in showFrames or the network-error
        // dialog clears the flag.
        progress_detail.show()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun setRenameAlbumName(albumName: String) {
        channelName.setText(albumName)
    }

    override fun hideProgress() {
        progress_detail.remove()
    }

    override fun showProgress() {
        progress_detail.show()
    }


    /**
     * Releases the touch block at once, so the screen is usable again after the error instead of
     * waiting for showFrames.
     */
    override fun showDialogNetUnAvaible() {
        progress_detail.hide()
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        AlertDialog.Builder(this).setMessage(R.string.internet_error_msg)
            .setTitle(R.string.app_name)
            .setNeutralButton(R.string.ok, null).create().show()
    }

    /**
     * An empty list swaps the frame list for the no-frame placeholder and hides the disable text.
     * Otherwise a new adapter is built from the frames, serials and channel id, and it shares this
     * activity's dispose.
     */
    override fun showFrames(frames: List<Frame>, serials: List<String>, id: Long) {

        if (frames.isEmpty()) {
            rlChannels.remove()
            cl_no_frame.show()
            view_no_frame_available.show()
            tvDisableChannel.remove()
        } else {
            rlChannels.show()
            cl_no_frame.remove()
            view_no_frame_available.remove()
            tvDisableChannel.show()

            val channelSettingDetailRecyclerAdapter =
                ChannelSettingDetailRecyclerAdapter(frames, serials, id, dispose)
            rlChannels.layoutManager = LinearLayoutManager(this@ChannelDetailActivity)
            rlChannels.adapter = channelSettingDetailRecyclerAdapter
            rlChannels.apply {
                isNestedScrollingEnabled = true
                adapter = channelSettingDetailRecyclerAdapter
            }
        }

        // Runs in both branches: 1500 ms after the frames arrive, the progress indicator hides and
        // touches are allowed again.
        Handler(Looper.getMainLooper()).postDelayed({
            progress_detail.hide()
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }, 1500)

    }

    @SuppressLint("SetTextI18n")
    override fun setChannelData(channel: Channel) {
        // Starts loading contributor data; a channel without contributor uids passes the literal
        // string "-1L" instead.
        presenter.fetchUserAccountData(channel.contributors_uids ?: "-1L")
        channelName.text = channel.name

        if (!TextUtils.isEmpty(channel.thumbnailUrl)) {
            // The sharp thumbnail and the blurred backdrop are two separate loads of the same URL;
            // only the blurred load reports failure through doOnFail.
            ivChannelThumbNail.loadImage(channel.thumbnailUrl, 0, R.drawable.img_album_setting_thumbnail)
            Glide.with(this).load(channel.thumbnailUrl).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.d("GlideApp listener", "onLoadFailed")
                    doOnFail()
                    // Returning false lets Glide carry on with its usual failure handling after
                    // doOnFail has set the fallback images.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any?, target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.d("GlideApp listener", "onResourceReady")
                    return false
                }
            }).transform(BlurTransformation(this)).into(ivChannelThumbNailBlurr)
        } else {
            doOnFail()
        }

        // The participant row appears only for non-browse channels with more than one contributor.
        // For example, contributorsCount 3 shows "3 people", while a count of 0 or 1 hides the
        // row.
        if (!channel.sourceType.equals("browse-channel")) {
            if (channel.contributorsCount>1){
                rlChannelParticipant.visibility = View.VISIBLE
                tvChannelParticipantCount.text = "${channel.contributorsCount} people"
                tvContributorCount.visibility = View.VISIBLE
                tvContributorCount.text = "${channel.contributorsCount}"
                tvContributor.visibility = View.VISIBLE
            } else {
                rlChannelParticipant.visibility = View.GONE
                tvContributorCount.visibility = View.GONE
                tvContributor.visibility = View.GONE
            }
        } else {
            rlChannelParticipant.visibility = View.GONE
            tvContributorCount.visibility = View.GONE
            tvContributor.visibility = View.GONE
        }

        // Social sources, including any unlisted type such as adobe-lr or gphotos (reached through
        // else), get a source icon; browse-channel and loop-private get photo and video counts
        // instead.
        when (channel.sourceType) {
            "youtube" -> {
                setDataForSocail(channel)
            }
            "instagram" -> {
                setDataForSocail(channel)
            }
            "facebook" -> {
                setDataForSocail(channel)
            }
            "browse-channel" -> {
                setDataForPhotos(channel)
            }
            "loop-private" -> {
                setDataForPhotos(channel)
            }
            else -> {
                setDataForSocail(channel)
            }
        }

        // The listener is set again on every setChannelData call, so it always holds the latest
        // Channel.
        rlRename.setOnClickListener {
            presenter.startRenameChannelFlow(channel)
        }
    }

    /**
     * Orders contributors as the add-person entry, then the current user, then everyone else
     * sorted by name. For example, with Cy as the current user plus Bo and Al, the list becomes
     * [add, Cy, Al, Bo]. If no email matches, the blank placeholder fills the second slot; if
     * several match, the last match wins.
     */
    override fun setListData(allUser: List<UserDbEntity>) {
        val addUserEntity = UserDbEntity("", getString(R.string.add_another_person), "", -1L, -1L,null)
        // current user
        var currentUserEntity = UserDbEntity("", "", "",-1L, -1L, null)

        // Arrange user list
        val listofContributor: MutableList<UserDbEntity> = allUser.toMutableList()
        val sortedListofContributors: ArrayList<UserDbEntity> = ArrayList()
        listofContributor.forEach {
            if (currentUserEmail.equals(it.email))
                currentUserEntity = it
        }
        // Removing the matched user keeps it from appearing a second time after the sorted rest.
        listofContributor.remove(currentUserEntity)
        if (listofContributor.size > 1) {
            listofContributor.sortBy { item -> item.name }
        }
        sortedListofContributors.add(addUserEntity)
        sortedListofContributors.add(currentUserEntity)
        listofContributor.forEach {
            sortedListofContributors.add(it)
        }
        val dataSource = UserListAdapter(sortedListofContributors, this)
        rvChannelContributor.adapter = dataSource
    }

    override fun showUserAccountData(userAccountModel: UserAccountModel) {
        currentUserEmail = userAccountModel.email
    }

    /**
     * UserListAdapter listener; forwards to the presenter's add-person navigation.
     */
    override fun onClickUser() {
        presenter.navaigateToAddAnotherPerson()
    }

    /**
     * Sets the overlay tint first, then shows the icon for known sources; any other type leaves
     * the icon view as the layout defines it.
     */
    private fun setDataForSocail(channel: Channel) {
        v_transparent.setBackgroundColor(getColorCompat(R.color.color_d2d2d2))
        when (channel.sourceType) {
            "youtube" -> {
                ivChannelThumbNailSrc.show()
                ivChannelThumbNailSrc.setImageResource(R.drawable.youtube)
            }
            "adobe-lr" -> {
                ivChannelThumbNailSrc.show()
                ivChannelThumbNailSrc.setImageResource(R.drawable.ic_lr_channel_setting)
            }
            "instagram" -> {
                ivChannelThumbNailSrc.show()
                ivChannelThumbNailSrc.setImageResource(R.drawable.insta)
            }
            "gphotos" -> {
                ivChannelThumbNailSrc.show()
                ivChannelThumbNailSrc.setImageResource(R.drawable.ic_google_channel_setting)
            }
            "facebook" -> {
                ivChannelThumbNailSrc.show()
                ivChannelThumbNailSrc.setImageResource(R.drawable.fb)
            }
        }
    }

    /**
     * Fallback for a missing or failed thumbnail: the placeholder image and a plain backdrop
     * replace the results of both loads.
     */
    private fun doOnFail() {
        ivChannelThumbNail.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_album_setting_thumbnail))
        ivChannelThumbNailBlurr.background = ContextCompat.getDrawable(this, R.drawable.bg_missing_thumbnail)
    }


    /**
     * Reveals the photo and video counters used for browse-channel and loop-private channels.
     */
    private fun setDataForPhotos(channel: Channel) {
        rlPhotos.visibility = View.VISIBLE
        tvPhotosCount.text = "${channel.images_count}"
        rlVideos.visibility = View.VISIBLE
        tvVideosCount.text = "${channel.videos_count}"
        v_transparent.setBackgroundColor(getColorCompat(R.color.color_d2d2d2))
    }

    /**
     * The broadcast goes out before the delete request, so receivers registered for
     * "finishActivity" react without waiting for the server. Touches are then blocked as they are
     * during setup.
     */
    private fun deleteChannelClicked() {
        sendBroadcastMessage()
        progress_detail.show()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        presenter.deleteChannel()
    }

    private fun sendBroadcastMessage() {
        val intent = Intent("finishActivity")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

    }

    /**
     * Yes acts only once enable is true. The name is filled in before the watcher is attached, so
     * the prefill does not set enable: the user must edit the text first, and clearing it to blank
     * disables Yes again.
     */
    @SuppressLint("InflateParams")
    fun openRenameInput(channel: Channel) {
        var enable = false
        val view = LayoutInflater.from(this).inflate(R.layout.layout_rename_input, null)
        val dialogInput = AlertDialog.Builder(this)
            .setView(view)
            .setCancelable(false)
            .show()
        dialogInput.setCanceledOnTouchOutside(false)
        dialogInput.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        view.tv_no.setOnClickListener {
            dialogInput.dismiss()
        }
        view.tv_yes.setOnClickListener {
            if (enable) {
                // Sends the typed text as is; the watcher has already ruled out blank input.
                presenter.renameChannel(channel.id, view.et_message.text.toString())
                dialogInput.dismiss()
            }
        }
        view.et_message.setText(channel.name)

        view.et_message.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Blank or whitespace-only text greys Yes out; any other text gives it the active
                // colour.
                if (s.isNullOrBlank()) {
                    enable = false
                    view.tv_yes.setTextColor(
                        ContextCompat.getColor(
                            this@ChannelDetailActivity,
                            R.color.color_b4b4b4
                        )
                    )
                } else {
                    enable = true
                    view.tv_yes.setTextColor(
                        ContextCompat.getColor(
                            this@ChannelDetailActivity,
                            R.color.color_00638f
                        )
                    )
                }

            }
        })

    }

    /**
     * First step of renaming: confirming closes this dialog and opens openRenameInput for the same
     * channel.
     */
    @SuppressLint("InflateParams")
    override fun openRenameWarning(channel: Channel) {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_rename_warning, null)

        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .setCancelable(false)
            .show()

        dialog.setCanceledOnTouchOutside(false)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        view.tv_no.setOnClickListener {
            dialog.dismiss()
        }
        view.tv_yes.setOnClickListener {
            dialog.dismiss()
            openRenameInput(channel)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        dispose.clear()
    }

    /**
     * Delete confirmation: Yes calls deleteChannelClicked and then dismisses, while Nevermind only
     * dismisses.
     */
    fun showSkipDialog() {

        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.inflater_hide_delete_dialog, null)
        val dialog = android.app.AlertDialog.Builder(this).setView(view).show()
        dialog.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)

        view.tv_title.text = getString(R.string.txt_delete_album_title)
        view.tv_message.text = getString(R.string.txt_delete_album_description)
        view.tv_yes.text = getString(R.string.yes)

        view.tv_nevermind.setOnClickListener {
            dialog.dismiss()
        }

        view.tv_yes.setOnClickListener {
            deleteChannelClicked()
            dialog.dismiss()
        }

        // The dialog is sized from the display after it is shown, which replaces the WRAP_CONTENT
        // layout set above. On a 1080×1920 display it becomes 756×768 pixels.
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels
        val params = WindowManager.LayoutParams()
        params.copyFrom(dialog?.window?.attributes)
        params.width = (width * 0.7f).toInt()
        params.height = (height * 0.4f).toInt()

        dialog?.window?.attributes = params

    }

}
