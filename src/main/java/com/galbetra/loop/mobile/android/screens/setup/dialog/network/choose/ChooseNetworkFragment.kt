/*
 * Hosts the network picker screen. Passing any arguments bundle puts it in change-password mode,
 * which also shows the family Wi-Fi option. The presenter is attached while the fragment is
 * started and pushes network lists, which the fragment shows on the UI thread through the adapter.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.SetupLoopInteractorImpl
import com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose.model.NetworkUiModel

class ChooseNetworkFragment : Fragment(), ChooseNetworkContracts.View {
    private var isForChangePass: Boolean = false

    /**
     * Created lazily on first use, which is onStart, so the activity passed in is the one hosting
     * the fragment at that point.
     */
    private val presenter: ChooseNetworkContracts.Presenter by lazy {
        ChooseNetworkPresenter(SetupLoopInteractorImpl, this.activity)
    }

    private val adapter: ChooseNetworkAdapter by lazy {
        ChooseNetworkAdapter()
    }

    private fun setupView() {
        // Any non-null bundle, even an empty one, counts as change-password mode. The flag is
        // later handed to every row through the adapter.
        if (arguments != null) {
            requireView().findViewById<RelativeLayout>(R.id.rlSetupFamilyMembers).visibility =
                View.VISIBLE
            isForChangePass = true
        } else
            requireView().findViewById<RelativeLayout>(R.id.rlSetupFamilyMembers).visibility =
                View.GONE
        requireView().findViewById<RecyclerView>(R.id.networksRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@ChooseNetworkFragment.context)
            adapter = this@ChooseNetworkFragment.adapter
        }
        requireView().findViewById<RelativeLayout>(R.id.rlSetupFamilyMembers).setOnClickListener {
            presenter.onFamilyWifiOptionclick()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_choose_network, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Attaching also subscribes the presenter to network updates, so each start subscribes
        // again. Detaching in onStop drops the view reference, so lists that arrive while the
        // fragment is stopped are not shown.
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    override fun showNetworks(networks: List<NetworkUiModel>) {
        // Lists may arrive off the main thread, so UI work is posted to the activity's UI thread;
        // `activity!!` throws if the fragment is no longer attached.
        activity!!.runOnUiThread {
            // An empty list keeps the "searching" layout visible; any network hides it.
            if (networks.size != 0) {
                requireView().findViewById<LinearLayout>(R.id.searching_wifi_network_layout).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.searching_wifi_network_layout).visibility =
                    View.VISIBLE
            }
            adapter.setNetworks(networks, isForChangePass)
        }
    }
}
