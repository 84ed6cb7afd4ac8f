package com.galbetra.loop.mobile.android.screens.setup.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.hideKeyboard
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.FoundLoopFragment
import kotlinx.android.synthetic.main.dialog_fragment_container.*

class SetupLoopMainFragment : Fragment() {

    // The router is a process-wide singleton, so this call also hands it this fragment's child
    // manager, replacing any earlier one.
    private val setupLoopRouter: SetupLoopRouter by lazy {
        SetupLoopRouterImpl.getInstance(childFragmentManager)
    }


    private fun hideKeyboardOnFocusLoss() {
        // Tapping the container background dismisses the soft keyboard.
        content.setOnClickListener { hideKeyboard(it) }
    }

    private fun showInitialFragment() {
        //FoundLoopFragment is the first fragment we are showing and therefore it's the container entry point.
        //Any other fragment that will be replaced or added to this container needs to call
        //childFragmenetManager instead of fragmentManager.
        childFragmentManager.beginTransaction()
            .replace(R.id.dialogFragmentContainer, FoundLoopFragment(), "TAG")
            .commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_container, container, false)
        // Runs before the router is started so the entry fragment is already in the container when
        // routed screens replace it; a restored fragment keeps the setup screen it was on.
        if (savedInstanceState == null) showInitialFragment()
        setupLoopRouter.start()
        // Resets search mode on every view creation, so later screens replace rather than stack,
        // and the name screen's setting flag is cleared.
        setupLoopRouter.setIsfromSearch(false)
        return view
    }

    override fun onDestroyView() {
        // Clears the router's reference to the child manager before the view goes away, so a later
        // navigation call throws inside the router instead of using a stale manager.
        setupLoopRouter.destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboardOnFocusLoss()
        super.onViewCreated(view, savedInstanceState)
    }

}
