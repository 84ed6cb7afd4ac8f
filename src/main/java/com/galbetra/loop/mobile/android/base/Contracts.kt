/*
 * Marker interfaces with no members that give the MVP base classes typed bounds for views, routers
 * and presenters.
 */
package com.galbetra.loop.mobile.android.base

/**
 * Roles of every screen's MVP quartet. Each screen's XContracts nests its own View, Presenter,
 * Router and Interactor interfaces that extend these.
 *
 * The presenter hooks (onViewAttached, onViewDetached, onViewDestroy) live in
 * [com.galbetra.loop.mobile.android.base.mvp.MvpPresenter]: some presenters implement
 * [Presenter] without extending MvpPresenter, and a default body here would make the screens'
 * `super.onViewAttached()` calls ambiguous.
 */
interface Contracts {

    /**
     * Screens cast themselves to this when attaching, so an activity or fragment must implement
     * its own View.
     */
    interface View

    interface Presenter

    interface Router

    interface Interactor
}
