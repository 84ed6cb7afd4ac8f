/*
 * Ties network fetches to database streams. Subscribing to a Flowable from observeData starts its
 * API request, with at most one in flight per equal ApiRequestParams, except for the sync
 * endpoint. A counter tracks the database streams that have been registered. When the last one
 * completes or errors, every API subscription recorded so far is disposed.
 */
package com.galbetra.loop.mobile.android.repository

import android.util.Log

import com.galbetra.loop.mobile.android.extensions.logD

import io.reactivex.Flowable
import io.reactivex.Maybe

import io.reactivex.disposables.Disposable

import org.reactivestreams.Publisher

class DataObservingScheduler {

    /**
     * Goes up on each subscription to a stream wrapped by registerDatabaseObservable and down on
     * each completion or error of one.
     */
    var databaseSubscribersCounter = 0

    private val activeApiDisposables = mutableListOf<Disposable>()
    private val activeRequestParams = HashSet<ApiRequestParams>()

    private fun handleError(e: Throwable) {
        e.printStackTrace()
        Log.d("media api", "Error-- $e")
        e.printStackTrace()
    }

    private fun onApiObservableFinish(params: ApiRequestParams) {
        activeRequestParams.remove(params)
    }

    private fun onDatabaseObservableTerminate() {
        databaseSubscribersCounter--
        if (databaseSubscribersCounter == 0) {
            activeApiDisposables.forEach { it.dispose() }
            logD("disposed all API requests")
        }
    }

    fun <T> executeApiRequest(apiRequestMaybe: Maybe<out T?>, params: ApiRequestParams, onDownloaded: (T) -> Unit) {
        // Skip requests already in flight, except sync which always runs
        if (!activeRequestParams.contains(params) || params.endpoint == "/api/sync") {
            activeRequestParams.add(params)
            // doFinally frees the params after success, error or disposal, so an equal request can
            // start again. An empty Maybe completes without calling onDownloaded.
            activeApiDisposables.add(apiRequestMaybe
                    .doFinally { onApiObservableFinish(params) }
                    .subscribe({ onDownloaded(it!!) }, { handleError(it) }))
        }
    }

    fun <T> observeData(databaseGetFlowable: Flowable<T>, apiRequestMaybe: Maybe<T>, requestParams: ApiRequestParams, onDownloaded: (T) -> Unit): Flowable<T> {
        return databaseGetFlowable
                .doOnSubscribe { executeApiRequest(apiRequestMaybe, requestParams, onDownloaded) }
                .compose(registerDatabaseObservable<T>())
    }

    /**
     * Returns a transformer for compose, so any Flowable can join the subscriber count without
     * going through observeData.
     */
    fun <T> registerDatabaseObservable(): (Flowable<T>) -> Publisher<T> {
        return {
            it.doOnSubscribe { databaseSubscribersCounter++ }
                    .doOnTerminate { onDatabaseObservableTerminate() }
        }
    }

}
