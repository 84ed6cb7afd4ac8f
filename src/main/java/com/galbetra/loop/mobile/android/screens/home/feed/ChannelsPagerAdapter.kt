/*
 * Supplies a ViewPager with one ChannelFragment per channel entry held in a replaceable list.
 * After setChannels swaps the list and notifies, the pager calls getItemPosition for each live
 * fragment: a matching channelId keeps it at its new index, and no match returns POSITION_NONE so
 * it is removed. Item ids come from the channel id, or -1 for the new-feed entry.
 */
package com.galbetra.loop.mobile.android.screens.home.feed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.galbetra.loop.mobile.android.screens.home.channel.ChannelFragment

class ChannelsPagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {

    private var channelModels: List<ChannelUiModel> = listOf()

    override fun getCount(): Int {
        return channelModels.size
    }

    override fun getItem(position: Int): Fragment {
        val model = channelModels[position]
        // Exhaustive because ChannelUiModel is sealed; adding a subtype forces a new branch here.
        return when (model) {
            is ChannelRegularUiModel -> ChannelFragment.newInstance(model.id)
            is ChannelNewFeedUiModel -> ChannelFragment.newInstance()
        }
    }

    /**
     * FragmentPagerAdapter builds its fragment tag from this id, so an equal id reuses the
     * existing fragment.
     */
    override fun getItemId(position: Int): Long {
        val model = channelModels[position]
        return when (model) {
            is ChannelRegularUiModel -> model.id
            is ChannelNewFeedUiModel -> -1
        }
    }

    override fun getItemPosition(fragment: Any): Int {
        if (fragment is ChannelFragment) {
            // Returns the first index whose id matches; a fragment with channelId -1 matches the
            // new-feed entry.
            channelModels.forEachIndexed { index, model ->
                if (model.id == fragment.channelId) return index
            }
        }
        return PagerAdapter.POSITION_NONE
    }

    fun setChannels(channelsModels: List<ChannelUiModel>) {
        // The caller's list is held as given, with no copy made here.
        this.channelModels = channelsModels
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): String {
        val model = channelModels[position]
        return when (model) {
            is ChannelRegularUiModel -> model.name
            is ChannelNewFeedUiModel -> ""
        }
    }
}
