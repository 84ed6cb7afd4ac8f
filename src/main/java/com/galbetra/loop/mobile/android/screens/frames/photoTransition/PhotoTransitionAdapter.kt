/*
 * Shows a list of timer labels, each with a checkbox, and tracks which one is chosen by position
 * in a SparseBooleanArray. getView fills each row from the list and from that array. A click on a
 * row's label or checkbox clears the array and then sets the clicked position, so one row stays
 * selected. checkCheckBox reports the array to the ISelectedIds listener and redraws the list, and
 * performTimerSelection lets callers select a row from code.
 */
package com.galbetra.loop.mobile.android.screens.frames.photoTransition

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import java.util.ArrayList

class PhotoTransitionAdapter(private val context: Context, private val arrayList: ArrayList<String>) : BaseAdapter() {

    /**
     * removeSelection puts a new array here instead of clearing the old one, so a listener holding
     * an earlier array will not see later changes.
     */
    var selectedIds: SparseBooleanArray? = null
        private set
    var iSelectedIds: ISelectedIds? = null
    private val inflater: LayoutInflater

    init {
        this.selectedIds = SparseBooleanArray()
        this.inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getItem(position: Int): Any {
        return arrayList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view = convertView
        val viewHolder: ViewHolder
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.inflater_photo_transition_time, parent, false)
            viewHolder = ViewHolder()
            viewHolder.textView = view!!.findViewById<CustomTextView>(R.id.tv_photoTransitionTimer)
            viewHolder.transitionTimeCheck = view.findViewById<CheckBox>(R.id.transition_time_checked)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }

        viewHolder.textView?.text = arrayList[position]
        // get returns false for positions not in the array, so a reused row that showed a check is
        // unchecked when it is bound to an unselected position.
        viewHolder.transitionTimeCheck?.isChecked = selectedIds!!.get(position)

        // Only one timer can be selected at a time: clear the old selection before toggling this one
        viewHolder.transitionTimeCheck?.setOnClickListener {
            removeSelection(viewHolder)
            // removeSelection has just emptied the array, so this negation always gives true:
            // clicking a row that is already checked leaves it checked.
            checkCheckBox(position, !selectedIds!!.get(position), viewHolder)
        }

        viewHolder.textView?.setOnClickListener {
            removeSelection(viewHolder)
            checkCheckBox(position, !selectedIds!!.get(position), viewHolder)
        }
        return view
    }

    /**
     * A true value stores the position and a false value deletes it, so the array only holds
     * selected keys.
     */
    fun checkCheckBox(position: Int, value: Boolean, viewHolder: ViewHolder, notifyListener: Boolean = true) {
        if (value)
            selectedIds!!.put(position, value)
        else
            selectedIds!!.delete(position)
        if(notifyListener)
            iSelectedIds?.selectedIds(selectedIds)
        notifyDataSetChanged()
    }

    fun removeSelection(viewHolder: ViewHolder) {
        selectedIds = SparseBooleanArray()
        notifyDataSetChanged()
    }

    /**
     * For example, performTimerSelection(3, false) leaves only key 3 set and redraws without
     * calling the listener.
     */
    fun performTimerSelection(position: Int, notifyListener: Boolean = true) {
        removeSelection(ViewHolder())
        checkCheckBox(position, true, ViewHolder(), notifyListener)
    }

    interface ISelectedIds {
        fun selectedIds(array: SparseBooleanArray? = null)
    }

    class ViewHolder {
        var textView: TextView? = null
        var transitionTimeCheck: CheckBox? = null
    }


}
