/*
 * Declares a single operation that calls the sync service with a sync time.
 */
package com.galbetra.loop.mobile.android.screens.home

interface IInteractor {

    fun callSyncService(syncTime: Long)
}
