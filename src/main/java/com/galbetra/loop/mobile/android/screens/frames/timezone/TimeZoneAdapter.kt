/*
 * Binds one TimeZoneCategoryWiseModel to a row inflated from R.layout.model, as a cell in the
 * SimpleRecyclerView library. Creating a holder looks up the row's title text and checkbox once.
 * Binding writes only the model's region label into the title.
 */
package com.galbetra.loop.mobile.android.screens.frames.timezone

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.galbetra.loop.mobile.android.R
import com.jaychang.srv.SimpleCell
import com.jaychang.srv.SimpleViewHolder

/**
 * The !! makes a null model throw when the cell is constructed.
 */
class TimeZoneAdapter(timeZoneModel: TimeZoneCategoryWiseModel?) : SimpleCell<TimeZoneCategoryWiseModel, TimeZoneAdapter.ViewHolder>(timeZoneModel!!){


    var timeZoneModel: TimeZoneCategoryWiseModel? = timeZoneModel

    /**
     * Reads the text from the timeZoneModel field rather than from the item parameter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, context: Context, item: Any?) {


        holder.titleTxt?.text = timeZoneModel?.categoryRegion

    }

    override fun onCreateViewHolder(parent: ViewGroup, cellView: View): ViewHolder {
        return ViewHolder(cellView)
    }

    override fun getLayoutRes(): Int {
        return R.layout.model
    }

    class ViewHolder(itemView: View) : SimpleViewHolder(itemView) {
        var titleTxt: TextView? = null
        var timezoneChecked: CheckBox?=null

        /**
         * Views are looked up once per holder, not on every bind.
         */
        init {
            titleTxt = itemView.findViewById(R.id.nameTxt) as TextView?
            timezoneChecked = itemView.findViewById(R.id.timezone_checked) as CheckBox?
        }
    }
}
