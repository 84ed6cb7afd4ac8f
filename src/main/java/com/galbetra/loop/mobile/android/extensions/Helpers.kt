/*
 * Plain-function wrappers for callers that pass the receiver as the first argument. Each one only
 * forwards to its extension form and adds no logic.
 */
package com.galbetra.loop.mobile.android.extensions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/*
 * Plain-call forms of helpers that also exist as extensions. Each pair compiles to the same JVM
 * signature, so the two forms live in different files.
 */

fun inflateView(parent: ViewGroup, @LayoutRes layoutRes: Int, attachToRoot: Boolean): View =
        parent.inflateView(layoutRes, attachToRoot)

/**
 * Forwards to View.hideKeyboard, which hides the soft input for the view's window.
 */
fun hideKeyboard(view: View) = view.hideKeyboard()

@ColorInt
fun getColorCompat(context: Context, @ColorRes colorRes: Int): Int = context.getColorCompat(colorRes)

fun loadImageforChannels(imageView: ImageView, url: String?) = imageView.loadImageforChannels(url)

fun getSimpleClassName(any: Any): String = any.getSimpleClassName()

/**
 * Uses LOG_TAG unless a tag is given.
 */
fun logE(throwable: Throwable, tag: String = LOG_TAG) = throwable.logE(tag)

/**
 * Forwards to the CompositeDisposable extension handle with the same arguments.
 */
fun handle(disposables: CompositeDisposable, disposable: Disposable) = disposables.handle(disposable)

/**
 * Forwards to the Single extension applyIoSchedulers; the overload below does the same for an
 * Observable.
 */
fun <T : Any?> applyIoSchedulers(single: Single<T>): Single<T> = single.applyIoSchedulers()

fun <T : Any?> applyIoSchedulers(observable: Observable<T>): Observable<T> = observable.applyIoSchedulers()
