/*
 * Shows comments in a RecyclerView, giving each item one of two row layouts based on its isLeft
 * flag. Each row is bound by the matching view holder, which also receives the user list so it can
 * show names and avatars. setComments computes a DiffUtil diff from the old list to the new one
 * before replacing the field. It then dispatches that diff and also notifies a full data change.
 */
package com.galbetra.loop.mobile.android.screens.comments

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.utils.DiffCallback

class CommentsRecyclerAdapter(val context: Context, var commentsList: List<CommentsDBEntity>?, val userList: ArrayList<User>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val media: List<CommentsDBEntity>?
        get() = commentsList

    override fun getItemCount(): Int {
        return commentsList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Only an in-range item with isLeft true gets LEFT; a null list or an out-of-range
        // position falls back to RIGHT.
        return if (commentsList != null && position < commentsList!!.size && commentsList!![position].isLeft) {
            LEFT
        } else RIGHT
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so an id names a slot rather than a particular comment.
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both lists are dereferenced with !!, so neither may be null once rows are bound; any
        // holder that is not a left holder is cast to the right holder.
        if (holder is CommentsViewHolderLeft) {
            holder.bind(context, commentsList!![position], userList!!)
        } else (holder as CommentsViewHolderRight).bind(context, commentsList!![position], userList!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LEFT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_chat_home_start_view, parent, false)
                CommentsViewHolderLeft(view)
            }
            RIGHT -> {
                val view1 = LayoutInflater.from(parent.context).inflate(R.layout.layout_chat_home_end_view, parent, false)
                CommentsViewHolderRight(view1)
            }
            else -> {
                // Any view type other than LEFT or RIGHT gets the left layout.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_chat_home_start_view, parent, false)
                CommentsViewHolderLeft(view)
            }
        }
    }

    fun setComments(commentsList: List<CommentsDBEntity>) {
        // The old list is read with !!, so commentsList must already be non-null, for example an
        // empty list, before the first call.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(this.commentsList!!, commentsList))
        val size = if (this.commentsList != null) this.commentsList!!.size else 0
        val newSize = commentsList.size
        // The field is replaced only after the diff is computed, because the diff needs the old
        // list.
        this.commentsList = commentsList
        diffResult.dispatchUpdatesTo(this)
        notifyDataSetChanged()
    }

    companion object {

        /**
         * View type values returned by getItemViewType and matched in onCreateViewHolder.
         */
        const val LEFT = 0
        const val RIGHT = 1
    }


}
