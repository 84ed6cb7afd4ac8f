/*
 * Drives a presenter from the activity lifecycle. One presenter is built per activity instance; it
 * is attached on every start and detached on every stop. On destroy it is told once to drop queued
 * UI actions and subscriptions.
 */
package com.galbetra.loop.mobile.android.base.mvp

import android.os.Bundle

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.base.DispatchActivity

/**
 * Base activity of a screen: sets [layoutRes] as the content view and creates the presenter in
 * onCreate, attaches itself as the view while started, and disposes the presenter's work when
 * destroyed.
 */
abstract class MvpActivity<V : Contracts.View, R : Contracts.Router, P : MvpPresenter<V, R>> : DispatchActivity() {

    abstract val layoutRes: Int

    lateinit var presenter: P

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes)
        // Runs after setContentView, so the lateinit presenter exists before onStart attaches this
        // activity.
        presenter = createPresenter()
    }

    override fun onStart() {
        super.onStart()
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }

    override fun onStop() {
        // Detaches before super.onStop, so onViewDetached still runs against a fully set-up
        // activity.
        presenter.detachView()
        super.onStop()
    }

    override fun onDestroy() {
        // After this the presenter has no pending actions or live subscriptions left.
        presenter.onViewDestroy()
        super.onDestroy()
    }
}
