/*
 * Broadcasts the ids of changed channels to current subscribers through one subject shared across
 * the process.
 */
package com.galbetra.loop.mobile.android.notifications

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Tells whoever observes (the feed) that a channel changed, by the channel's id, so it can
 * download the channels and sync again.
 */
object ChannelNotificationObservable {

    /**
     * A PublishSubject keeps no history: a subscriber never receives ids emitted before it
     * subscribed.
     */
    private val channelChanges = PublishSubject.create<Long>()

    fun observe(): Observable<Long> = channelChanges

    /**
     * Called when a push notification or another event reports that channelId changed.
     */
    fun notifyChannelChanged(channelId: Long) {
        channelChanges.onNext(channelId)
    }
}
