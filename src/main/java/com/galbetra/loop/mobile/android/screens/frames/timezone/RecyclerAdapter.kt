package com.galbetra.loop.mobile.android.screens.frames.timezone

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R

import java.util.ArrayList

/**
 * Keeps single-choice selection by position, so selectedIds holds at most one true entry after a
 * click.
 */
class RecyclerAdapter(private val context: Context, private val arrayList: ArrayList<String>?) : RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder>() {
    var selectedIds: SparseBooleanArray? = SparseBooleanArray()
        private set

    class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: TextView = itemView.findViewById(R.id.nameTxt)
        var checkBox: CheckBox = itemView.findViewById(R.id.timezone_checked)
    }

    fun checkCheckBox(position: Int, isChecked: Boolean) {
        // Unchecking deletes the key rather than storing false, so a missing key always means
        // unchecked.
        if (isChecked) selectedIds!!.put(position, true) else selectedIds!!.delete(position)
        notifyDataSetChanged()
    }

    // count for total list size
    override fun getItemCount(): Int {
        // A null list shows as an empty list instead of failing.
        return if (arrayList != null) {
            arrayList.size
        } else {
            0
        }
    }

    // on below line we are removing the selection.
    fun removeSelection() {
        // Replaces the array instead of clearing it, and redraws every row so old checks
        // disappear.
        selectedIds = SparseBooleanArray()
        notifyDataSetChanged()
    }

    // on below line we are setting data to our item of recycler view.
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {

        // on below line we are setting data to our text view of recycler view.
        holder.label.text = arrayList!![position]
        // SparseBooleanArray returns false for positions it does not hold.
        holder.checkBox.isChecked = selectedIds!![position]
        // a click clears every selection, then selects only this item
        holder.checkBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                removeSelection()
                // The selection was just cleared, so this always passes true; tapping a checked
                // row keeps it checked. The position comes from bind time, and the full redraw
                // rebinds it.
                checkCheckBox(position, !selectedIds!![position])
            }
        })

        // on below line we are setting on click listener
        // for our text view of recycler view.
        holder.label.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                removeSelection()
                checkCheckBox(position, !selectedIds!![position])
            }
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerViewHolder {

        // on below line we are initializing our view.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.model, viewGroup, false)

        // on below line we are returning
        // our view holder.
        return RecyclerViewHolder(view)
    }
}
