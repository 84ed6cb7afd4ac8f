/*
 * Shows a list of Wi-Fi networks as NetworkItemView rows and passes every row the shared
 * change-password flag, updating the list through a DiffUtil diff.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.customViews.NetworkItemView
import com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose.model.NetworkUiModel
import com.galbetra.loop.mobile.android.utils.DiffCallback

class ChooseNetworkAdapter :
    RecyclerView.Adapter<ChooseNetworkViewHolder>() {
    private var networks: List<NetworkUiModel> = listOf()
    private var forChangePass = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseNetworkViewHolder {
        return ChooseNetworkViewHolder(NetworkItemView(parent.context))
    }

    override fun onBindViewHolder(holder: ChooseNetworkViewHolder, position: Int) {
        holder.bind(networks[position], forChangePass)
    }

    override fun getItemCount() = networks.size

    /**
     * The diff compares the old list with the new one before the field is replaced. The flag is
     * set before dispatch, so rebound rows see the new value. Rows the diff reports as unchanged
     * are not rebound and keep the flag they were last bound with.
     */
    fun setNetworks(newNetworks: List<NetworkUiModel>, forChangePass: Boolean) {
        val diffResult = DiffUtil.calculateDiff(DiffCallback(networks, newNetworks))
        networks = newNetworks
        this.forChangePass = forChangePass
        diffResult.dispatchUpdatesTo(this)
    }
}
