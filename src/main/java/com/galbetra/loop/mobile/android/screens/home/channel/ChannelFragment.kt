/*
 * Shows one media feed in a RecyclerView and lets the user react to an item with a fixed reaction.
 * createPresenter builds the interactor from repository providers and a Retrofit comments service.
 * onViewCreated sets up the views, then asks the presenter for account data and friends, and the
 * presenter pushes lists back through the View methods into mediaAdapter. A like tap opens the
 * reactions strip at the touch height. A chosen reaction looks up the media's channel, is posted
 * through the presenter, and the response is written to the local database in handleResponse. A
 * local broadcast from FullScreenMediaActivity scrolls the list back to a given position.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpFragment
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.CommentsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.mapper.ImageMapper
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.screens.comments.model.request.Comment
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse
import com.galbetra.loop.mobile.android.screens.fullscreenview.FullScreenMediaActivity
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_channel.*
import retrofit2.CustomServiceCreator

private const val ARG_CHANNEL_ID = "com.galbetra.loop.mobile.android.channel_id"

/**
 * Id of the feed page that shows the media of every channel.
 */
private const val NEW_FEED_CHANNEL_ID = -1L

/**
 * One media feed: the newest media of all channels (newInstance()) or of one channel
 * (newInstance(id)), with the comments under each item and the reactions sent from it.
 */
class ChannelFragment : MvpFragment<ChannelContracts.View, ChannelContracts.Router, ChannelPresenter>(),
    ChannelContracts.View, ChannelRecyclerAdapter.OnScrollToEdgeListener {

    companion object {
        /**
         * Opens the feed for all channels.
         */
        fun newInstance(): ChannelFragment = newInstance(NEW_FEED_CHANNEL_ID)

        fun newInstance(id: Long): ChannelFragment {
            val fragment = ChannelFragment()
            // The id is kept in the arguments Bundle, which Android restores with the fragment, so
            // channelId survives recreation.
            fragment.arguments = Bundle().apply { putLong(ARG_CHANNEL_ID, id) }
            return fragment
        }
    }

    override val layoutResId = R.layout.fragment_channel

    /**
     * The pager adapter matches fragments to its pages by this id.
     */
    val channelId: Long
        get() = arguments?.getLong(ARG_CHANNEL_ID, NEW_FEED_CHANNEL_ID) ?: NEW_FEED_CHANNEL_ID

    /**
     * Assigned in setupView, so it must not be read before onViewCreated.
     */
    private lateinit var mediaAdapter: ChannelRecyclerAdapter

    /**
     * Stays empty until showUserAccountData runs, and playVideo passes it to
     * FullScreenMediaActivity.
     */
    private var userName: String = ""

    /**
     * The media whose reactions strip is open; null while the strip is closed.
     */
    private var reactionMedia: MediaUiModel? = null

    /**
     * Holds the channel-id lookups and database writes. clear() in onDestroyView disposes them but
     * keeps the container usable when the view is recreated.
     */
    private val reactionDisposables = CompositeDisposable()

    // FullScreenMediaActivity sends the position it was opened with when it closes.
    private val positionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // -1 is returned when the extra is missing, and the range check rejects it. It also
            // rejects stale positions: position 5 with 3 items is ignored.
            val position = intent.getIntExtra(FullScreenMediaActivity.POSITION, -1)
            if (position >= 0 && position < mediaAdapter.itemCount) {
                rvMedia?.scrollToPosition(position)
            }
        }
    }

    override fun createPresenter(): ChannelPresenter {
        val repositoryManager = LoopMobileApp.repositoryManager
        val apiService =
            CustomServiceCreator().create(RetrofitApiInteractor().retrofit, CommentsApiService::class.java)
        // The interactor gets the media, comments and users providers and the comments service.
        val interactor = ChannelInteractor(
            repositoryManager.createMediaHomeProvider(),
            repositoryManager.createCommentsDataProvider(),
            repositoryManager.createUsersDataProvider(),
            apiService
        )
        return ChannelPresenter(
            requireActivity(),
            this,
            interactor,
            channelId,
            MediaMapper(ImageMapper(), SourceTypeMapper()),
            ChannelRouter(requireContext())
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so scroll requests are heard for
        // the fragment's whole life. The action and the extra key are the same constant.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(positionReceiver, IntentFilter(FullScreenMediaActivity.POSITION))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs first so that mediaAdapter exists before the presenter calls below feed it.
        setupView()
        super.onViewCreated(view, savedInstanceState)
        // The friend list starts the media stream (see ChannelPresenter.setUserData), and the
        // account data gives the name that puts the user's own comments on the right.
        presenter.fetchUserAccountData()
        presenter.getFriends()
    }

    private fun setupView() {
        // The lambda gets a video URL and opens that item full screen through playVideo.
        mediaAdapter = ChannelRecyclerAdapter(this, this) { videoUrl -> playVideo(videoUrl) }
        rvMedia.layoutManager = LinearLayoutManager(requireContext())
        rvMedia.adapter = mediaAdapter

        tvCreateAlbum.setOnClickListener { presenter.navigateToCreateChannelScreen() }
        tvSetupFrame.setOnClickListener { presenter.gotoTryingToSetupLoop() }

        fl_reactions.setOnClickListener { closeReactions() }
        img_close.setOnClickListener { closeReactions() }
        // Each reaction image sends its own fixed reaction string for the media in reactionMedia.
        img_heart_.setOnClickListener { sendReaction("\u2764\uFE0F") }
        img_laughing.setOnClickListener { sendReaction("\uD83D\uDE02") }
        img_heart_eyes.setOnClickListener { sendReaction("\uD83D\uDE0D") }
        img_smile.setOnClickListener { sendReaction("\uD83D\uDE0A") }
    }

    override fun showMediaItems(mediaItems: List<MediaUiModel>) {
        // The placeholder shows only for an empty list, and the adapter is updated in both cases.
        if (mediaItems.isEmpty()) {
            llNoMedia.show()
        } else {
            llNoMedia.remove()
        }
        mediaAdapter.setMedia(mediaItems)
    }

    override fun setListData(mediaItems: List<User>) {
        // Copied into a new ArrayList, so later changes to the caller's list don't reach the
        // adapter.
        mediaAdapter.userList = ArrayList(mediaItems)
        mediaAdapter.notifyDataSetChanged()
    }

    /**
     * For example, firstName "Ann/Marie" and lastName "Lee" give "Ann Marie Lee".
     */
    override fun showUserAccountData(userAccountModel: UserAccountModel) {
        // Same form as the comment author names the holders compare it with.
        userName = "${userAccountModel.firstName} ${userAccountModel.lastName}".replace("/", " ")
        mediaAdapter.userName = userName
        mediaAdapter.notifyDataSetChanged()
    }

    /**
     * The posted reaction is stored locally, so it shows under the media at once.
     */
    override fun handleResponse(commentResponse: CommentResponse) {
        // The write runs on the io scheduler, off the main thread. Errors are only printed, so a
        // failed write leaves the reaction missing locally.
        reactionDisposables += Completable
            .fromAction { presenter.interactor.insertIntoDb(commentResponse.commentsDBEntity) }
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = ::printStackTrace)
    }

    /**
     * The adapter reports list edges, and the presenter decides what to load.
     */
    override fun onScrolledToBottom() {
        presenter.onScrolledPageToBottom()
    }

    override fun onScrolledToTop() {
        presenter.onScrolledPageToTop()
    }

    /**
     * Opens the tapped item full screen with the adapter's current user list.
     */
    override fun onItemClick(id: Int, media: MediaUiModel, reason: String, canGoNext: Boolean) {
        FullScreenMediaActivity.start(id, requireContext(), reason, mediaAdapter.userList, media, canGoNext)
    }

    override fun onLikeClicked(x: Float, y: Float, position: Int) {
        // Ignores positions that no longer exist, for example position 4 after the list shrank to
        // 3 items.
        if (position < 0 || position >= mediaAdapter.mediaList.size) return
        reactionMedia = mediaAdapter.mediaList[position]
        // x and y are screen coordinates; the strip is placed at that height inside this view.
        val origin = IntArray(2)
        fl_reactions.getLocationOnScreen(origin)
        // Example: a touch at y=900 with the container's top at 300 gives translationY 600. A
        // touch above the container's top is clamped to 0.
        ll_reactions.translationY = maxOf(0f, y - origin[1])
        fl_reactions.show()
    }

    private fun closeReactions() {
        // With no media set, sendReaction does nothing until the next onLikeClicked.
        reactionMedia = null
        fl_reactions.remove()
    }

    private fun sendReaction(reaction: String) {
        // The media is read before closeReactions clears it.
        val media = reactionMedia ?: return
        closeReactions()
        val mediaHomeProvider = LoopMobileApp.repositoryManager.createMediaHomeProvider()
        // Media files and media items keep their channel in different tables.
        reactionDisposables += mediaHomeProvider.getChannelId(media.id)
            .map { it.channelId }
            .onErrorResumeNext(mediaHomeProvider.getChannelIdFromItem(media.id).map { it.channelId })
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = ::printStackTrace,
                onSuccess = { channelId ->
                    val comment = Comment(channelId, media.id, "mediafile", "message", reaction)
                    presenter.postComments(CommentRequest(comment))
                })
    }

    private fun playVideo(videoUrl: String) {
        // Finds the first item with that URL. -1 means the list no longer holds it.
        val position = mediaAdapter.mediaList.indexOfFirst { it.videoUrl == videoUrl }
        if (position == -1) return
        FullScreenMediaActivity.start(
            position,
            requireContext(),
            userName,
            mediaAdapter.userList,
            mediaAdapter.mediaList[position],
            true
        )
    }

    override fun onDestroyView() {
        // Disposes pending lookups and writes, so their callbacks don't run against a destroyed
        // view.
        reactionDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(positionReceiver)
        super.onDestroy()
    }
}
