/*
 * Builds the presenter from a router and a view, passing only the router to MvpPresenter, and adds
 * no members.
 */
package com.galbetra.loop.mobile.android.screens.help

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class HelpPresenter(router: HelpContracts.Router, view: HelpContracts.View) :
    MvpPresenter<HelpContracts.View, HelpContracts.Router>(router),
    HelpContracts.Presenter
