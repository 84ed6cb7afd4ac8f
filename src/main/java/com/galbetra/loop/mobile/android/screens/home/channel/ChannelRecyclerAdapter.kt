/*
 * Feeds a list of MediaUiModel items into RecyclerView rows inflated from item_media, and reports
 * scroll-edge events to OnScrollToEdgeListener. A new list arrives through setMedia, which calls
 * calDifference on the main thread to swap mediaList and push DiffUtil updates. At bind time each
 * holder gets a callback that checks its position against both list ends and records that position
 * in lastBoundPosition.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.utils.DiffCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChannelRecyclerAdapter(
    val context: ChannelFragment,
    val onScrollEdgeListener: OnScrollToEdgeListener,
    val onVideoItemClick : (path: String) -> Unit
) : RecyclerView.Adapter<MediaViewHolder>() {

    /**
     * Last position whose bind callback ran. It is reset to 0 on every list swap, so binding row 0
     * right after a swap does not count as scrolling to the top.
     */
    private var lastBoundPosition = 0
    var mediaList: List<MediaUiModel> = emptyList()
    var userList = ArrayList<User>()
    var userName : String? = null
    private fun scrolledToFirstPosition(position: Int): Boolean {
        return position == 0 && lastBoundPosition != 0
    }

    private fun scrolledToLastPosition(position: Int): Boolean {
        // For an empty list this compares against -1, so it is never true.
        return position == mediaList.size - 1
    }


    /**
     * The diff is computed before mediaList is replaced because DiffCallback needs both lists. For
     * example, going from 5 items to 6 gives a full refresh, 0 to 3 only dispatches the diff, and
     * 0 to 1 or 6 to 5 also refresh fully because the sizes differ by one.
     */
    suspend fun calDifference(newMediaList: List<MediaUiModel>) {
        val diffUtilResult = DiffUtil.calculateDiff(DiffCallback(mediaList, newMediaList))

        val oldPosition = mediaList.size
        val newPositions = newMediaList.size
        mediaList = newMediaList
        lastBoundPosition = 0
        diffUtilResult.dispatchUpdatesTo(this)
        if((oldPosition!=0 && oldPosition < newPositions) || Math.abs(oldPosition - newPositions) == 1){
            // Also refresh every row when the list grows or changes by a single item
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return mediaList.size
    }

    fun setMedia(newMediaList: List<MediaUiModel>) {
        // Runs on Dispatchers.Main: the list swap and notify calls touch the RecyclerView, which
        // only the main thread may do.
        CoroutineScope(Dispatchers.Main).launch {
            calDifference(newMediaList)
        }
    }

    override fun onBindViewHolder(viewHolder : MediaViewHolder, position: Int) {
        Log.d("%onBindViewHolder----> ", " $position" +
                " soirce type --> " + mediaList[position].sourceType)
        // The edge checks run inside the callback passed to bindModel. onScrolledToBottom fires
        // for the last row, and onScrolledToTop fires only when row 0 follows a different row.
        viewHolder.bindModel(context, userName + "",userList,position,mediaList[position],onScrollEdgeListener) {
            if (scrolledToLastPosition(position)) {
                onScrollEdgeListener.onScrolledToBottom()
            } else if (scrolledToFirstPosition(position)) {
                onScrollEdgeListener.onScrolledToTop()
            }

            lastBoundPosition = position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        return MediaViewHolder(parent.inflate(R.layout.item_media),onVideoItemClick)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getMedia(): List<MediaUiModel> {
        return mediaList
    }

    /**
     * The adapter itself calls only the two scroll methods; the holders receive the listener for
     * the rest.
     */
    interface OnScrollToEdgeListener {
        fun onScrolledToBottom()
        fun onScrolledToTop()
        fun onItemClick(id: Int, media: MediaUiModel, reason: String, canGoNext: Boolean)
        fun onLikeClicked(
            x: Float,
            y: Float,
            position: Int
        )

    }
}
