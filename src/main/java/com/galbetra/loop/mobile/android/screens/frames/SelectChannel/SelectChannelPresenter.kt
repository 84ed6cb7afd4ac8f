/*
 * Presenter for the channel-selection screen; it passes the router to MvpPresenter and adds no
 * methods of its own.
 */
package com.galbetra.loop.mobile.android.screens.frames.SelectChannel

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class SelectChannelPresenter(
    router: SelectChannelContracts.Router,
    view: SelectChannelContracts.View
):MvpPresenter<SelectChannelContracts.View,SelectChannelContracts.Router>(router),SelectChannelContracts.Presenter{
}
