/*
 * Declares the setup flow's screen navigation, with start and destroy around its use and with
 * back-press handling.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog

interface SetupLoopRouter {

    fun start()

    fun destroy()

    fun goToChooseNetworkScreen(fromFrameActivity: Boolean)

    fun goToNameLoopScreen()

    fun onBackPressed(): Boolean

    fun setIsfromSearch(isfromSearch: Boolean)
}
