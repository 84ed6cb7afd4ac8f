/*
 * Shows the channels that can be shared with another user and sends a share request when one is
 * tapped. start() passes the user id and name as intent extras, and setupView() reads them into
 * the header texts and the userid field before building the list adapter. showChannels receives
 * the channel list, sorts it, removes YouTube channels and hands the rest to the adapter. A tap
 * comes back through onChannelclick, which asks the presenter to share that channel with userid.
 * Scrolling the app bar shows or hides a compact top title.
 */
package com.galbetra.loop.mobile.android.screens.my_family.share_channel

import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_share_channel.*
import retrofit2.CustomServiceCreator
import java.util.Collections

class ShareChannelActivity : MvpActivity<ShareChannelContracts.View, ShareChannelContracts.Router, ShareChannelPresenter>(), ShareChannelContracts.View, AppBarLayout.OnOffsetChangedListener, ShareChannelListRecyclerAdapter.listener {

    override val layoutRes = R.layout.activity_share_channel

    private lateinit var channelsAdapter: ShareChannelListRecyclerAdapter

    private var channelList: List<Channel>? = null

    private var userid: String? = null

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Last known app bar state, so the top title is shown or removed only when the state changes
     * and not on every offset callback.
     */
    private var mCurrentState = State.IDLE

    companion object {

        private const val USERID: String = "user_id"
        private const val USERNAME: String = "user_name"


        /**
         * Entry point for opening this screen; userid and userName are stored under the USERID and
         * USERNAME keys that setupView reads back.
         */
        fun start(context: Context, userid: String, userName: String) {
            val extras = arrayOf<Extra>(
                    Extra.PlainArgument(USERID,userid),
                    Extra.PlainArgument(USERNAME,userName)
            )
            // Only PlainArgument extras are built here, so the SharedView branch never runs and
            // this stays false, leading to a plain startActivity.
            isSharedElementTransition = false
            val intent = Intent(context, ShareChannelActivity::class.java)
            for (extra in extras) {
                when (extra) {
                    is Extra.SharedView -> {
                        isSharedElementTransition = true
                        handleSharedTransitionElement(extra.view)
                    }
                    is Extra.PlainArgument -> handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
                    is Extra.IntentFlags -> intent.addFlags(extra.flags)
                }
            }
            if (isSharedElementTransition) {
                // makeSceneTransitionAnimation needs an Activity, so a shared-element start from
                // any other Context is refused.
                if (context !is Activity) throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray()).toBundle())
            } else context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }



    fun setupView() {
        // getStringExtra gives null for a missing key, which leaves userid null; onChannelclick
        // requires it to be non-null.
        if (intent != null) {
            userid = intent.getStringExtra(USERID)
            tv_share_channel.text = getString(R.string.shared_with,intent.getStringExtra(USERNAME))
            tv_share_channel_top.text = getString(R.string.shared_with,intent.getStringExtra(USERNAME))
            subheader.text = getString(R.string.sharable_channels_sub_header,intent.getStringExtra(USERNAME))
        }
        appBar.addOnOffsetChangedListener(this)
        iv_back.setOnClickListener {
            onBackPressed()
        }

        // This activity is the row click listener, and isShareable is always true on this screen.
        channelsAdapter = ShareChannelListRecyclerAdapter(this,userid, true)
        recyclerViewChannels.layoutManager = LinearLayoutManager(this)
        recyclerViewChannels.adapter = channelsAdapter
        recyclerViewChannels.adapter = channelsAdapter
    }

    override fun hideProgress() {

        progress_bar_layout.remove()
    }

    override fun showProgress() {
        progress_bar_layout.show()
    }

    override fun createPresenter(): ShareChannelPresenter = ShareChannelPresenter(ShareChannelInteractor.create(LoopMobileApp.repositoryManager, CustomServiceCreator().create(RetrofitApiInteractor().retrofit, InviteApiService::class.java)), ShareChannelRouter(this), this)


    override fun showChannels(channels: List<Channel>) {
        // Collections.sort sorts the caller's list in place by Channel's natural order, so the
        // list passed in must be mutable at runtime.
        Collections.sort(channels)

        val finalChannelList = ArrayList<Channel>()
        // Filtering after sorting keeps the sorted order: sorted [A(youtube), B(web), C(youtube)]
        // becomes [B].
        for (channel in channels) {
            // Exact, case-sensitive match, so a sourceType of "YouTube" would be kept.
            if (channel.sourceType != "youtube") {
                finalChannelList.add(channel)
            }
        }
        channelList = finalChannelList
        channelsAdapter.setChannels(finalChannelList)
    }

    override fun showSuccessDialog() {
        val message = getString(R.string.channel_shared)
        showSuccessDialogMessageAndThenFinish(message)

    }

    /**
     * Shows a dialog that can't be cancelled by back or outside touch; its OK button only
     * dismisses it, and the activity stays open.
     */
    private fun showSuccessDialogMessageAndThenFinish(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), DialogInterface.OnClickListener { dialog, id -> dialog?.dismiss() })
        val alert = builder.create()
        alert.show()
    }


    override fun showErrorDialog() {
        val message = getString(R.string.something_went_wrong)
        // Errors reuse the same one-button dialog and show the generic error text.
        showSuccessDialogMessageAndThenFinish(message)
    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and grows more negative as it collapses.
     * With totalScrollRange 300, an offset of -300 gives COLLAPSED and shows the top title, -120
     * gives IDLE and removes it, and 0 gives EXPANDED and removes it.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        when {
            verticalOffset == 0 -> {
                if (mCurrentState != State.EXPANDED) {

                    tv_share_channel_top.remove()
                }
                mCurrentState = State.EXPANDED
            }
            Math.abs(verticalOffset) >= appBarLayout!!.totalScrollRange -> {
                if (mCurrentState != State.COLLAPSED) {
                    tv_share_channel_top.show()
                }
                mCurrentState = State.COLLAPSED
            }
            else -> {
                if (mCurrentState != State.IDLE) {
                    tv_share_channel_top.remove()
                }
                mCurrentState = State.IDLE
            }
        }
    }

    /**
     * The presenter takes a list of ids, so the single tapped channel is wrapped in a one-element
     * list.
     */
    override fun onChannelclick(channel: Channel) {
        val arrayList = ArrayList<Int>()
        arrayList.add(channel.id.toInt())
        presenter.shareChannelToFriend(userid!!,arrayList)


    }
}
