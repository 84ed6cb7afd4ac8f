/*
 * Drives a presenter from a fragment's lifecycle. The presenter lives as long as the fragment,
 * while views come and go: each onViewCreated attaches and each onDestroyView detaches. A fragment
 * on the back stack therefore keeps its presenter, queued UI actions and subscriptions while its
 * view is recreated.
 */
package com.galbetra.loop.mobile.android.base.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.galbetra.loop.mobile.android.base.Contracts

/**
 * Base fragment of a screen: creates the presenter in onCreate, inflates [layoutResId], attaches
 * itself as the view once its view is created and detaches when the view is destroyed, and
 * disposes the presenter's work when destroyed.
 */
abstract class MvpFragment<V : Contracts.View, R : Contracts.Router, P : MvpPresenter<V, R>> : Fragment() {

    abstract val layoutResId: Int

    lateinit var presenter: P

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }

    override fun onDestroyView() {
        // Detaches before super, so onViewDetached still sees the old view.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onViewDestroy()
        super.onDestroy()
    }
}
