/*
 * Shows a list of channels sorted by name, each row carrying up to two media thumbnails that are
 * loaded after the channel list itself arrives. The presenter delivers channels to showChannels,
 * which sorts them, fills the adapter with placeholder rows and asks for media for the first five.
 * showMediaItemsSingleCall then puts thumbnails into the row at a given position, and scrolling
 * requests media for visible rows that still lack them. showMediaItems walks the channels one at a
 * time through currentChannelPos, asking the presenter for the next channel until the end or until
 * shouldCall is cleared. channels and channelList are read by the same index, and a channel can
 * only be opened once its media has been fetched, because onChannelclick reads storedMediaSizeMap.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpFragment
import com.galbetra.loop.mobile.android.extensions.getSimpleClassName
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.mapper.ImageMapper
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel
import com.galbetra.loop.mobile.android.screens.home.channel.SourceTypeMapper
import com.google.android.material.appbar.AppBarLayout
import java.util.HashMap
import java.util.Locale
import kotlin.math.min

class NewChannelFragment : MvpFragment<NewChannelContracts.View, NewChannelContracts.Router, NewChannelPresenter>(), NewChannelContracts.View, NewChannelRecyclerAdapter.listener
    , AppBarLayout.OnOffsetChangedListener {

    // Where the app bar sits: fully open, fully scrolled away, or anywhere in between.
    enum class State { EXPANDED, COLLAPSED, IDLE }

    // Number of channels from the last non-empty showChannels call; it is the bound for the
    // one-by-one walk in showMediaItems.
    private var channelSize: Int = 0
    private lateinit var channelsAdapter: NewChannelRecyclerAdapter
    // Cursor for that walk: the index in channels whose media the next showMediaItems result
    // belongs to.
    private var currentChannelPos: Int = 0
    // Row last tapped, or -1 if none; it decides what onResume refreshes.
    private var lastClickedPosition = -1
    // Rows handed to the adapter, kept at the same index as the sorted channels.
    private var channelList = arrayListOf<ChannelwithThumbnail>()
    private var channels = ArrayList<Channel>()
    // Keyed by channel id; true when the channel's image plus video count differs from the number
    // of media items fetched for it.
    private val storedMediaSizeMap = HashMap<Long, Boolean>()
    override val layoutResId = R.layout.fragment_new_channel
    // Lets showMediaItems request the next channel; cleared when the walk ends and set again on
    // each resume.
    private var shouldCall = true
    // Remembers the last state so the toolbar's visibility is only changed when the state actually
    // changes.
    private var mCurrentState = State.IDLE

    // Asks for media for one row only if it still needs thumbnails. For example, a row with
    // thumbnail1 set and thumbnail2 empty is refetched when images plus videos is 3, but not when
    // it is 2.
    private fun hitApiIfNeeded(index: Int) {

        // check if the index exist, or Wait we didn't got any data
        if (channels.size > index) {

            val item = channelList[index]

            // check if channelwiththumbnail have the thumbnails set or not
            // if not and media count > 2 make the API call


            if (item.thumbnail1.length == 0) {
                presenter.fetchMediaSingle(channels[index].id, index)
            } else {
                if (item.thumbnail2.length == 0 && (item.channel.images_count + item.channel.videos_count) > 2) {
                    presenter.fetchMediaSingle(channels[index].id, index)
                }
            }

        }
    }

    // Only navigates when media for this channel has already been fetched, since the value passed
    // to the detail screen comes from storedMediaSizeMap; otherwise the tap only records the
    // position.
    override fun onChannelclick(channel: ChannelwithThumbnail, lastClickedPosition: Int) {
        this.lastClickedPosition = lastClickedPosition
        storedMediaSizeMap[channel.channel.id]?.let { presenter.navigateToDetailScreen(channel.channel, it) }
    }

    /**
     * Gets called on scroll changed, and helps in getting the collapsed and other part
     *
     * @param appBarLayout
     * @param verticalOffset
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // An offset of 0 means the header is fully open; an offset whose absolute value reaches
        // totalScrollRange means it is fully collapsed, and only then is the toolbar shown.
        if (verticalOffset == 0) {
            if (mCurrentState !== State.EXPANDED) {
                requireView().findViewById<Toolbar>(R.id.toolbar_new_channel).visibility = View.GONE
            }
            mCurrentState = State.EXPANDED
        } else if (Math.abs(verticalOffset) >= appBarLayout!!.totalScrollRange) {
            if (mCurrentState !== State.COLLAPSED) {
                requireView().findViewById<Toolbar>(R.id.toolbar_new_channel).visibility = View.VISIBLE
            }
            mCurrentState = State.COLLAPSED
        } else {
            if (mCurrentState !== State.IDLE) {
                requireView().findViewById<Toolbar>(R.id.toolbar_new_channel).visibility = View.GONE
            }
            mCurrentState = State.IDLE
        }

    }


    override fun onResume() {
        super.onResume()

        // Lets a walk in showMediaItems carry on again after a previous one stopped.
        shouldCall = true
        // After a row has been tapped, later resumes only refresh that row's thumbnails instead of
        // observing the whole channel list again.
        if (lastClickedPosition != -1) {
            // here check if the channels array contains the updated data
            if (channels.size > lastClickedPosition) {
                presenter.fetchMediaSingle(channels[lastClickedPosition].id, lastClickedPosition)
            }
        } else {
            presenter.observeChannels()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the base call, so the lateinit adapter and listeners are in place before the
        // base class's view setup.
        setupView()
        super.onViewCreated(view, savedInstanceState)
    }

    fun setupView() {
        channelsAdapter = NewChannelRecyclerAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewChannels).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerViewChannels).adapter = channelsAdapter

        requireView().findViewById<RecyclerView>(R.id.recyclerViewChannels).adapter = channelsAdapter


        //get first visible and last visible item positions to call API, for API optimisation
        requireView().findViewById<RecyclerView>(R.id.recyclerViewChannels).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Fires on every scroll state change and checks every visible row, so rows beyond the
            // first five get their media as they come into view.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val first = (recyclerView.layoutManager!! as LinearLayoutManager).findFirstVisibleItemPosition()
                val last = (recyclerView.layoutManager!! as LinearLayoutManager).findLastVisibleItemPosition()
                for (i in first..last) {
                    hitApiIfNeeded(i)
                }

            }
        })
        // Both the header button and the collapsed toolbar button open the create-channel screen.
        requireView().findViewById<AppCompatImageView>(R.id.create_new_channel).setOnClickListener {
            presenter?.navigateToCreateChannelScreen()
        }
        requireView().findViewById<AppCompatImageView>(R.id.toolbar_create_new_channel).setOnClickListener {
            presenter?.navigateToCreateChannelScreen()
        }
        requireView().findViewById<AppBarLayout>(R.id.appBar_new_channel).addOnOffsetChangedListener(this)

    }

    // Only the size of the list is used: each entry becomes an empty row with id -1, so the
    // adapter shows as many placeholders as there are channels.
    private fun showBlankMode(list: List<Channel>) {
        channelList.clear()
        val blankChannel = Channel(-1, "", -1, -1, "", "", -1, -1, -1, "")

        list.forEach {
            channelList.add(ChannelwithThumbnail(channel = blankChannel, thumbnail1 = "", thumbnail2 = ""))
        }
        Log.e(getSimpleClassName(), "---------Fragment 1-----------" + channelList.size)
        channelsAdapter.setChannels(channelList)
        channelsAdapter.notifyDataSetChanged()

    }

    override fun showChannels(channelModels: List<Channel>) {

        // Restarts the one-by-one walk in showMediaItems from the first channel.
        currentChannelPos = 0//this variable will be required to add thumbnails

        // An empty list only shows the no-channels view and leaves the earlier channels and rows
        // as they were.
        if (channelModels.isNotEmpty()) {
            channels.clear()

            val channelModelsList = channelModels.toMutableList()
            if (channelModelsList.size > 1) {
                // Sorts case-insensitively with English rules; sortBy puts channels with a null
                // name first.
                channelModelsList.sortBy { it.name?.toLowerCase(Locale.ENGLISH) }
            }
            channels = ArrayList(channelModelsList)

            channelSize = channelModelsList.size
            Log.e(getSimpleClassName(), "---------Fragment-----------" + channelSize)

            showBlankMode(channelModels)

            //here we call thumbnails for 5 channels so that we can show in channels list
            //like on scroll same things we have implemented in this code

            val minLoadSize = min(channelModels.size, 5)
            // With 12 channels, min(12, 5) is 5, so positions 0 to 4 are requested now and the
            // rest wait for scrolling.
            for (i in 0 until minLoadSize) { //here just call only 5 api at a time
                presenter.fetchMediaSingle(channelModelsList[i].id, i)
            }

            requireView().findViewById<LinearLayout>(R.id.ll_channelss)?.show()
            requireView().findViewById<LinearLayout>(R.id.llNoChannels)?.remove()

        } else {
            requireView().findViewById<LinearLayout>(R.id.llNoChannels)?.show()
        }
    }

    override fun showMediaItems(mediaList: List<MediaUiModel>) {

        // Guards the cursor; once it reaches channelSize, a late result only triggers the final
        // adapter refresh below.
        if (currentChannelPos < channelSize) {
            // Example: 3 images plus 1 video with 2 fetched items stores true; 2 fetched for a
            // count of 2 stores false.
            storedMediaSizeMap[channels[currentChannelPos].id] =
                    (channels[currentChannelPos].images_count + channels[currentChannelPos].videos_count).toInt() != mediaList.size

            val item = when {
                mediaList.size >= 2 -> ChannelwithThumbnail(channel = channels[currentChannelPos], thumbnail1 = mediaList[0].imageUrl, thumbnail2 = mediaList[1].imageUrl)
                mediaList.size == 1 -> ChannelwithThumbnail(channel = channels[currentChannelPos], thumbnail1 = mediaList[0].imageUrl, thumbnail2 = "")
                else -> //when no media in channel
                    ChannelwithThumbnail(channel = channels[currentChannelPos], thumbnail1 = "", thumbnail2 = "")
            }

            // Asks for a download when the counts promise more media than was fetched. A count of
            // 3 with 1 item takes the first branch, and a count of 1 with none takes the second.
            if (item.channel.images_count + item.channel.videos_count >= 2 && mediaList.size < 2) {
                presenter.downloadMediaFiles(item.channel.id)
            } else if (item.channel.images_count + item.channel.videos_count >= 1 && mediaList.size == 0) {
                presenter.downloadMediaFiles(item.channel.id)
            }

            // Matches by channel id rather than position, replacing every entry with that id.
            // Placeholders from showBlankMode all carry id -1, so with no id match the row at
            // currentChannelPos is replaced, and the item is appended only past the list end.
            var result = false
            channelList.forEachIndexed { index, channelwithThumbnail ->
                if (channelwithThumbnail.channel.id == item.channel.id) {
                    channelList[index] = item
                    result = true
                }
            }

            if (!result) {
                if (channelList.size > currentChannelPos) {
                    channelList[currentChannelPos] = item
                } else {
                    channelList.add(item)
                }
            }

            // Moves the cursor on whether the row was matched, replaced or appended.
            currentChannelPos += 1
        }

        // this vaibale helps to make a recursive call
        if (currentChannelPos < channelSize && shouldCall) {
            // Each result requests the next channel, so results arrive one after another, and the
            // adapter is only refreshed once the walk ends or is stopped.
            presenter.fetchMedia(channels[currentChannelPos].id)
        } else {
            Log.e(getSimpleClassName(), "---------Fragment 2-----------" + channelList.size)
            channelsAdapter.setChannels(channelList)
            channelsAdapter.notifyDataSetChanged()

            // Stops further steps until onResume sets the flag again.
            shouldCall = false
        }
    }

    // The parameter hides the field of the same name, so this path places a row by the given
    // position and leaves the walk's cursor untouched.
    override fun showMediaItemsSingleCall(currentChannelPos: Int, mediaList: List<MediaUiModel>) {
        try {
            // Reads channels by the given position, so a position outside the list throws and is
            // caught and logged below.
            storedMediaSizeMap[channels[currentChannelPos].id] =
                    (channels[currentChannelPos].images_count + channels[currentChannelPos].videos_count).toInt() != mediaList.size

            val item = when {
                mediaList.size >= 2 -> ChannelwithThumbnail(channel = channels[currentChannelPos], thumbnail1 = mediaList[0].imageUrl, thumbnail2 = mediaList[1].imageUrl)
                mediaList.size == 1 -> ChannelwithThumbnail(channel = channels[currentChannelPos], thumbnail1 = mediaList[0].imageUrl, thumbnail2 = "")
                else -> //when no media in channel
                    ChannelwithThumbnail(channel = channels[currentChannelPos], thumbnail1 = "", thumbnail2 = "")
            }

            if (item.channel.images_count + item.channel.videos_count >= 2 && mediaList.size < 2) {
                presenter.downloadMediaFiles(item.channel.id)
            } else if (item.channel.images_count + item.channel.videos_count >= 1 && mediaList.size == 0) {
                presenter.downloadMediaFiles(item.channel.id)
            }

            // check if channelList already has an item at this position
            // if true replace it, else add
            if (channelList.size > currentChannelPos) {
                channelList[currentChannelPos] = item
            } else {
                channelList.add(item)
            }

            Log.e(getSimpleClassName(), "---------Fragment 3-----------" + channelList.size)


            // Refreshes the whole adapter after every single result.
            channelsAdapter.setChannels(channelList)
            channelsAdapter.notifyDataSetChanged()
        } catch (e: IndexOutOfBoundsException) {
            Log.e(getSimpleClassName(), e.message + "\n" + e.printStackTrace())
        } catch (e: Exception) {
            Log.e(getSimpleClassName(), e.message + "\n" + e.printStackTrace())
        }


    }

    // Builds the presenter from the app-wide repository manager, a router bound to the host
    // activity, and a media mapper.
    override fun createPresenter(): NewChannelPresenter {
        return NewChannelPresenter(
                interactor = NewChannelInteractor.create(
                        loopRepository = LoopMobileApp.repositoryManager,
                        mediaProvider = LoopMobileApp.repositoryManager.createMediaProvider(),
                        usersDataProvider = LoopMobileApp.repositoryManager.createUsersDataProvider()),
                router = NewChannelRouter(requireActivity()),
                mediaMapper = MediaMapper(ImageMapper(), SourceTypeMapper())
        )
    }


}
