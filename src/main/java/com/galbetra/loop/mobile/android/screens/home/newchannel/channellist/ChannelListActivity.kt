/*
 * Shows one channel's media grid and its contributor avatars, driven by a Channel passed in the
 * launching intent. setupView wires the views and asks the presenter for the user's account,
 * friends and contributors. The presenter answers through the View callbacks, which fill userName
 * and allUser and build the avatar strip. onClick later hands those fields to the full-screen
 * viewer. Reaching the bottom of the scroll view requests the next media page, and the
 * ImageProvider created with the presenter is unregistered in onDestroy.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.channellist

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.TextDrawable
import com.galbetra.loop.mobile.android.extensions.loadImageforChannels
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.repository.mapper.ImageMapper
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.screens.fullscreenview.FullScreenMediaActivity
import com.galbetra.loop.mobile.android.screens.home.channel.ChannelRecyclerAdapter
import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel
import com.galbetra.loop.mobile.android.screens.home.channel.SourceTypeMapper
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.ICallBack

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_channel_list_grid_view.*

import java.util.ArrayList

class ChannelListActivity : MvpActivity<ChannelListContract.View, ChannelListContract.Router, ChannelListPresenter>(), ChannelListContract.View, ChannelListRecyclerAdapter.IOnMediaClick, ChannelRecyclerAdapter.OnScrollToEdgeListener {

    private lateinit var mediaAdapter: ChannelListRecyclerAdapter
    /**
     * Set by showUserAccountData; until then it is null, and onClick's userName + "" passes the
     * text "null".
     */
    var userName: String? =null
    /**
     * Replaced by setListData with the presenter's friend list; copied into an ArrayList when
     * opening the full-screen viewer.
     */
    var allUser: List<User> = mutableListOf()

    /**
     * Re-reads the intent extra on every call with no caching, so it is null whenever the activity
     * was started without BUNDLE_CHANNEL.
     */
    override fun channel(): Channel? = intent.getParcelableExtra(BUNDLE_CHANNEL)

    /**
     * Throws NullPointerException if the channel extra or its id is missing; channelName behaves
     * the same way for a missing channel or name.
     */
    override fun channelId(): Long = channel()?.id!!

    override fun channelName(): String = channel()?.name!!

    /**
     * Falls back to true when the launching intent has no SHOULD_LOAD_MEDIA extra.
     */
    override fun shouldLoadMedia(): Boolean? = intent.getBooleanExtra(SHOULD_LOAD_MEDIA, true)

    override val layoutRes: Int
        get() = R.layout.activity_channel_list_grid_view

    /**
     * The ImageProvider goes to the interactor and is also kept in imageProvider via also, so
     * onDestroy unregisters the very instance the interactor uses.
     */
    override fun createPresenter(): ChannelListPresenter =
            ChannelListPresenter(this,
                    ChannelListInteractor.create(
                            this,
                            ImageProvider(this, "SEND_PHOTO_ACTIVITY").also { imageProvider = it },
                            LoopMobileApp.repositoryManager.createMediaProvider(),
                            LoopMobileApp.repositoryManager.createUsersDataProvider(),
                            UploadServiceProvider(this),
                            LoopMobileApp.repositoryManager.createCommentsDataProvider()),
                    ChannelListRouter(this),
                    MediaMapper(ImageMapper(), SourceTypeMapper()))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters through the ImageProvider given to the presenter, the one that registered it.
        imageProvider.unRegiterReceiver()
    }

    /**
     * lateinit: it is assigned only inside createPresenter, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imageProvider: ImageProvider

    private fun setupView() {
        // Any exception while reading the extra is printed and setup continues with both buttons
        // left in place.
        try {
            val channel = intent.getParcelableExtra(BUNDLE_CHANNEL) as Channel?
            val sourceType = channel?.sourceType ?: ""
            // For these five external source types the settings icon and add-photo button are
            // removed. A null channel or sourceType becomes "" and keeps both.
            if (sourceType == "facebook" || sourceType == "youtube" || sourceType == "instagram" || sourceType == "gphotos" || sourceType == "adobe-lr") {
                iv_setting.remove()
                fabAddPhoto.remove()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Sits outside the try, so a missing channel extra throws here.
        if (channelName().isNotEmpty()) {
            tv_channel_name.text = channelName()
            tv_channel_name.show()
        } else
            tv_channel_name.remove()



        mediaAdapter = ChannelListRecyclerAdapter(this)
        rvChannelList.adapter = mediaAdapter
        // Starts hidden; showMediaItems reveals it once a non-empty list arrives.
        rvChannelList.remove()
        presenter.fetchUserAccountData()
        presenter.getFriends()


        // Throws if the channel or its contributors_uids is null; the ids go to the presenter as
        // one string.
        presenter.getContributorList(channel()?.contributors_uids!!)

        // Load the next page once the scroll view reaches its very bottom
        nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
            // diff is the gap between the last child's bottom and the visible bottom edge. For
            // example, child bottom 2000, height 800 and scrollY 1200 give 0, which requests a
            // page. Only an exact 0 triggers it.
            val view = nestedScrollView.getChildAt(nestedScrollView.childCount - 1)
            val diff = view.bottom - (nestedScrollView.height + nestedScrollView.scrollY)

            if (diff == 0) {
                onScrolledToBottom()
            }
        }


        mediaAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
            }
        })

        iv_back.setOnClickListener { onBackPressed() }

        fabAddPhoto.setOnClickListener {

            // With storage read permission already granted it goes straight to the presenter.
            // Otherwise it shows the pre-prompt and calls the presenter from its callback.
            if (ContextCompat.checkSelfPermission(this@ChannelListActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                presenter.onBottomCameraClick()
            else
                AppUtils.showPhotoPrePrompt(this@ChannelListActivity, object : ICallBack {
                    override fun onClick() {
                        presenter.onBottomCameraClick()
                    }

                })
        }
        iv_setting.setOnClickListener {
            val channel = channel()
            if (channel != null) {
                presenter.channelDetailsSettings(channel)
            }
        }

        // Tapping the contributor strip opens the same channel settings as the settings icon.
        contributor_layout.setOnClickListener {
            val channel = channel()
            if (channel != null) {
                presenter.channelDetailsSettings(channel)
            }
        }
    }


    /**
     * Does not call super. It returns RESULT_OK with FROM_CHANNEL = true to the caller that used
     * start's startActivityForResult.
     */
    override fun onBackPressed() {

        val intent = Intent()
        intent.putExtra(FROM_CHANNEL, true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showSendPhotoPermissionDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.permission_dialog_send_photo_message)
                .setTitle(R.string.permission_denial)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show()
    }

    /**
     * An empty list swaps the grid for no_data_state; a non-empty one replaces the adapter's data
     * and hides the empty state.
     */
    override fun showMediaItems(mediaList: List<MediaUiModel>) {
        if (mediaList.isNotEmpty()) {
            mediaAdapter.setMedia(mediaList)
            rvChannelList.show()
            no_data_state.remove()
        } else {
            no_data_state.show()
            rvChannelList.remove()
        }
    }

    /**
     * Also called by the scroll listener in setupView; false continues paging, while
     * onScrolledToTop passes true.
     */
    override fun onScrolledToBottom() {
        presenter.downloadMediaFilesNextPage(channelId(), false)
    }

    override fun onScrolledToTop() {
        presenter.downloadMediaFilesNextPage(channelId(), true)
    }

    override fun onClick(position: Int, mediaUiModel: MediaUiModel) {
        FullScreenMediaActivity.start(position, this, userName + "",  ArrayList(allUser), mediaUiModel, false)

    }

    override fun onLikeClicked(x: Float, y: Float, position: Int) {

    }

    override fun onItemClick(position: Int, mediaUiModel: MediaUiModel, userName: String, isVideo: Boolean) {

    }

    override fun showUserAccountData(userAccountModel: UserAccountModel) {
        // Joins first and last name and strips slashes, e.g. "Ann" and "O/Neil" give "Ann ONeil".
        userName = "${userAccountModel.firstName} ${userAccountModel.lastName}".replace("/","")

    }

    override fun setListData(allUser: List<User>) {
       this.allUser = allUser
    }

    override fun showContributorList(contributorList: List<UserDbEntity>) {
        // Sorted by name so the first four shown avatars are the alphabetically earliest.
        val list = contributorList.sortedBy { it.name }
        inflateContributorView(list)
    }

    /**
     * Adds up to four avatars, then a "+N" counter in the fifth slot, and stops. Seven
     * contributors give four avatars plus "+3", while four or fewer give one each with no counter.
     * Every view after the first gets a -10 margin so the circles overlap. Views are appended to
     * contributor_layout and none are removed.
     */
    private fun inflateContributorView(list: List<UserDbEntity>) {
        for (i in list.indices) {
            val circularImageView = CircleImageView(this)
            val lp = LinearLayout.LayoutParams(resources.getDimension(R.dimen.dp_44).toInt(), resources.getDimension(R.dimen.dp_44).toInt())
            if (i != 0)  lp.setMargins(-10, 0, 0, 0)
            circularImageView.layoutParams = lp

            if (i < 4) {
                // TextUtils.isEmpty is true for a null URL too, so missing avatars get grey
                // initials. Because of that check, the !! in the else branch cannot fail.
                if (TextUtils.isEmpty(list[i].avatar?.url)) {
                    val builder = TextDrawable.builder().beginConfig()
                    val typeface = Typeface.createFromAsset(assets, "font/" + getString(R.string.font_ProximaNova_Bold))
                    circularImageView.setImageDrawable(builder.useFont(typeface).fontSize(resources.getDimension(R.dimen.sp_18).toInt()).width(resources.getDimension(R.dimen.dp_44).toInt()).height(resources.getDimension(R.dimen.dp_44).toInt()).endConfig()
                            .buildRound(AppUtils.getInitialsOfName(list[i].name), Color.parseColor("#b4b4b4")))
                } else {
                    circularImageView.loadImageforChannels(list[i].avatar!!.url)
                }
                contributor_layout.addView(circularImageView)

            } else {
                // Reached only at index 4; the count of contributors not shown is list.size - 4.
                val builder = TextDrawable.builder().beginConfig()
                    .fontSize(resources.getDimension(R.dimen.sp_18).toInt())
                val typeface = Typeface.createFromAsset(assets, "font/" + getString(R.string.font_ProximaNova_Bold))
                circularImageView.setImageDrawable(builder.useFont(typeface).width(resources.getDimension(R.dimen.dp_44).toInt()).height(resources.getDimension(R.dimen.dp_44).toInt()).endConfig()
                    .buildRound("+${list.size - 4}", Color.parseColor("#b4b4b4")))
                contributor_layout.addView(circularImageView)
                break

            }
        }
        // The add-contributor button appears for every source except youtube, including a null
        // channel. Tapping it opens the invite screen through the presenter's router.
        if(channel()?.sourceType !="youtube") {
            val circularImageView = CircleImageView(this)
            val lp = LinearLayout.LayoutParams(resources.getDimension(R.dimen.dp_44).toInt(), resources.getDimension(R.dimen.dp_44).toInt())
            lp.setMargins(-10, 0, 0, 0)
            circularImageView.layoutParams = lp
            circularImageView.setImageResource(R.drawable.add_contributor_button)
            contributor_layout.addView(circularImageView)
            circularImageView.setOnClickListener { channel()?.let { it1 -> presenter.router.navigateToInviteFamilyToAlbumScreen(it1) } }
        }
    }

    companion object {
        const val BUNDLE_CHANNEL = "channel"
        const val SHOULD_LOAD_MEDIA = "shouldLoadMedia"
        const val REQUEST_CODE = 1021
        const val FROM_CHANNEL = "from_channel"

        /**
         * Launches for a result under REQUEST_CODE, which onBackPressed answers with FROM_CHANNEL.
         */
        fun start(context: Activity, channel: Channel, shouldLoadMedia: Boolean) {
            val intent = Intent(context, ChannelListActivity::class.java)
            intent.putExtra(BUNDLE_CHANNEL, channel)
            intent.putExtra(SHOULD_LOAD_MEDIA, shouldLoadMedia)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
