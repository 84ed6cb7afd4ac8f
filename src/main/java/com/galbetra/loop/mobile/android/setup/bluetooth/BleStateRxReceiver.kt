/*
 * Turns the system's adapter-state broadcast into a stream: onReceive pushes each new state into a
 * subject that observe returns, and intentFilter builds the matching filter for registerReceiver.
 */
package com.galbetra.loop.mobile.android.setup.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Receives the adapter's state broadcasts and passes each new state (BluetoothAdapter.STATE_ON,
 * STATE_OFF, ...) on as an Observable.
 */
class BleStateRxReceiver : BroadcastReceiver() {

    /**
     * A PublishSubject keeps no past values, so a subscriber hears only the states that arrive
     * after it subscribes.
     */
    private val states = PublishSubject.create<Int>()

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            states.onNext(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR))
        }
    }

    fun observe(): Observable<Int> = states

    companion object {
        val intentFilter: IntentFilter
            get() = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
    }
}
