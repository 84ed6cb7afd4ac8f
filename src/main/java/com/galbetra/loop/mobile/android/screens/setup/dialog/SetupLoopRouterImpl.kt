/*
 * Moves between setup screens inside the dialog container through one shared router instance. The
 * owning fragment passes its FragmentManager in through getInstance(fragmentManager). Later
 * callers use getInstance() and get the same object with that manager, and destroy() clears it.
 * Each goTo method builds a screen fragment and hands it to showFragment, which pushes it onto the
 * back stack; onBackPressed pops that stack.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.setup.dialog.name.NameLoopFragment
import com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose.ChooseNetworkFragment
import com.galbetra.loop.mobile.android.utils.AppUtils

class SetupLoopRouterImpl : SetupLoopRouter {

    companion object {
        /**
         * Single process-wide instance, created on first access and returned by both getInstance
         * overloads.
         */
        private val routerLazy = lazy { SetupLoopRouterImpl() }

        fun getInstance(): SetupLoopRouterImpl = getRouter()

        /**
         * Overwrites the stored manager on the shared instance, so the last manager passed in is
         * the one all navigation uses.
         */
        fun getInstance(fragmentManager: FragmentManager): SetupLoopRouterImpl =
            getRouter().apply {
                this.fragmentManager = fragmentManager
            }

        private fun getRouter() = routerLazy.value
    }

    private var fragmentManager: FragmentManager? = null
    private var isfromSearch:Boolean = false

    /**
     * Normally the screen replaces the container's content. In search mode it is added on top, so
     * the earlier fragment stays in the container. Both paths push a back-stack entry named by the
     * tag. With no manager the exception is thrown and caught below, so the call has no effect.
     */
    private fun showFragment(fragment: Fragment, addToBackStack: String) {
        try {
            if (!isfromSearch) {
                fragmentManager?.beginTransaction()?.also {
                    it.replace(R.id.dialogFragmentContainer, fragment, addToBackStack)
                    it.addToBackStack(addToBackStack)
                    it.commitAllowingStateLoss()
                } ?: throw FragmentManagerNotFoundException()
            }else{
                fragmentManager?.beginTransaction()?.also {
                    it.add(R.id.dialogFragmentContainer, fragment, addToBackStack)
                    it.addToBackStack(addToBackStack)
                    it.commitAllowingStateLoss()
                } ?: throw FragmentManagerNotFoundException()

            }
        } catch (e: Exception) {

        }
    }

    //function to start the Router
    override fun start() {

    }

    // function to destroy the Router
    override fun destroy() {
        // After this, navigation calls do nothing and onBackPressed returns false until a manager
        // is set again.
        fragmentManager = null
    }

    // function to Choose Network Fragment
    override fun goToChooseNetworkScreen(fromFrameActivity: Boolean) {
        val fragment = ChooseNetworkFragment()

        // Only here does the screen get an argument whose key and value are both
        // AppUtils.fromFrameActivity.
        if (fromFrameActivity){
            val bundle = Bundle()
            bundle.putString( AppUtils.fromFrameActivity, AppUtils.fromFrameActivity)
            fragment.arguments = bundle
        }
        showFragment( fragment, "chooseNetwork")
    }

    // function to set name fragment
    override fun goToNameLoopScreen() {
        showFragment(NameLoopFragment(), "nameLoop")

    }

    // function that is called on back press
    override fun onBackPressed(): Boolean {
        // -1 marks a missing manager, the only case where the press is reported as unhandled. With
        // 2 entries one is popped and true is returned; with 0 nothing is popped but true is still
        // returned.
        val stackEntryCount = fragmentManager?.backStackEntryCount ?: -1
        if (stackEntryCount == -1) return false
        if (stackEntryCount > 0) {
            fragmentManager?.popBackStack()
        }
        return true
    }

    override fun setIsfromSearch(isfromSearch: Boolean) {
        this.isfromSearch = isfromSearch
        // Also copies the flag into NameLoopFragment's shared isFromSetting.
        NameLoopFragment.isFromSetting = isfromSearch
    }
}
