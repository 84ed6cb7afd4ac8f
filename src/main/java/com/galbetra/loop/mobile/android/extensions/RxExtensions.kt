/*
 * Extension functions run each RxJava source type's subscription work on the IO scheduler and
 * deliver its results on the Android main thread. A separate infix helper registers a subscription
 * in a CompositeDisposable so it can be released together with the others.
 */
package com.galbetra.loop.mobile.android.extensions

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

inline fun <T : Any?> Single<T>.applyIoSchedulers(): Single<T> {
    // observeOn only affects what follows it, so any operator chained after this call also runs on
    // the main thread; put heavy mapping before it.
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * Reads as `disposables handle source.subscribe()`, so the subscription is disposed along with all
 * others when the composite is cleared or disposed.
 */
inline infix fun CompositeDisposable.handle(disposable: Disposable) {
    this += disposable
}

inline fun <T : Any?> Observable<T>.applyIoSchedulers(): Observable<T> {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

inline fun <T : Any?> Flowable<T>.applyIoSchedulers(): Flowable<T> {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

inline fun <T : Any?> Maybe<T>.applyIoSchedulers(): Maybe<T> {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

inline fun Completable.applyIoSchedulers(): Completable {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
