/*
 * Gives DiffUtil the two list sizes and compares the items at given positions with equals.
 */
package com.galbetra.loop.mobile.android.utils

import androidx.recyclerview.widget.DiffUtil

/**
 * Diffs two lists by equality, so the data classes' own equals decides what changed.
 */
class DiffCallback<T>(private val oldList: List<T>, private val newList: List<T>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * Identity and contents use the same test, so an item whose fields changed is treated as
     * removed and inserted, not as changed in place.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
