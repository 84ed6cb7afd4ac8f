/*
 * Buffers UI work between a presenter and whichever view its screen attaches. performUiAction runs
 * an action on the current view or queues it. attachView replays the queue and then calls
 * onViewAttached. detachView calls onViewDetached before clearing the view, and onViewDestroy
 * drops the queue and the subscriptions.
 */
package com.galbetra.loop.mobile.android.base.mvp

import android.os.Handler
import android.os.Looper
import com.galbetra.loop.mobile.android.base.Contracts

import io.reactivex.disposables.CompositeDisposable

/**
 * Base presenter. It holds the router and the view attached by the screen, and the disposables
 * of the work it starts.
 *
 * UI actions asked for while no view is attached (from init blocks, or results arriving while the
 * screen is stopped) are kept and run in order as soon as a view attaches.
 */
abstract class MvpPresenter<V : Contracts.View, R : Contracts.Router>(private val router: R? = null) : Contracts.Presenter {

    private var view: V? = null

    /**
     * Kept in call order. It is filled only while view is null and emptied only by attachView or
     * onViewDestroy.
     */
    private val pendingUiActions = mutableListOf<V.(V) -> Unit>()

    /**
     * Cleared in [onViewDestroy], so every subscription added here ends with the screen.
     */
    val disposables = CompositeDisposable()

    /**
     * Called by the screen when it shows. Pending UI actions run first, then [onViewAttached].
     */
    fun attachView(view: V) {
        this.view = view
        // The identity check stops the replay if an action detaches or swaps the view; the
        // remaining actions stay queued for the next attach.
        while (pendingUiActions.isNotEmpty() && this.view === view) {
            val action = pendingUiActions.removeAt(0)
            view.action(view)
        }
        onViewAttached()
    }

    /**
     * Called by the screen when it goes out of sight; [onViewDetached] runs while the view is
     * still set.
     */
    fun detachView() {
        onViewDetached()
        view = null
    }

    open fun onViewAttached() {}

    open fun onViewDetached() {}

    /**
     * Called when the screen is destroyed; disposes the presenter's running work.
     */
    open fun onViewDestroy() {
        pendingUiActions.clear()
        // Uses clear rather than dispose, so the same container still accepts new subscriptions if
        // the presenter is used again.
        disposables.clear()
    }

    /**
     * Runs [action] on the attached view, or keeps it until a view attaches. The view is both the
     * receiver and the argument, so callers may write `{ it.x() }`, `{ view -> view.x() }` or
     * `{ x() }`. Actions asked for on another thread (results of streams subscribed without a
     * main-thread scheduler) are handed to the main thread, where views may be touched.
     */
    fun performUiAction(action: V.(V) -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters performUiAction on the main thread, so the view check and the queue are
            // only touched there.
            Handler(Looper.getMainLooper()).post { performUiAction(action) }
            return
        }
        val attachedView = view
        if (attachedView != null) {
            attachedView.action(attachedView)
        } else {
            pendingUiActions.add(action)
        }
    }

    /**
     * Runs [transition] on the router; presenters built without a router have nothing to run.
     */
    fun uiTransition(transition: R.(R) -> Unit) {
        // Runs at once, whether or not a view is attached; transitions are never queued.
        router?.let { it.transition(it) }
    }
}
