/*
 * Lets the setup screens check Bluetooth, switch it on and wait for it through one interface. Only
 * one listener is held at a time, so removeListener drops whichever one was registered last.
 */
package com.galbetra.loop.mobile.android.setup.bluetooth;

import com.galbetra.loop.mobile.android.setup.BluetoothStateCallback;

/**
 * The phone's Bluetooth adapter as the screens see it: whether it is on, turning it on, whether
 * the app may scan, and a listener told when it comes on.
 */
public interface BluetoothStateController {

    boolean isEnabled();

    void enable();

    /**
     * Whether the location permission that a Bluetooth scan needs is granted.
     */
    boolean hasPermissions();

    /**
     * Replaces any earlier listener; it hears onBluetoothEnabled each time the adapter turns on.
     */
    void registerStateListener(BluetoothStateCallback listener);

    void removeListener();
}
