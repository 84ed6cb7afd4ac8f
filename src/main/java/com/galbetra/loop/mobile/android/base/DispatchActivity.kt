/*
 * Lets helper objects receive an activity's result callbacks without subclassing the activity. A
 * helper stores one lambda per callback kind. The overrides always call super first and then pass
 * the result to whichever lambda is stored at that moment.
 */
package com.galbetra.loop.mobile.android.base

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

/**
 * Activity that hands activity results and permission results to the captors registered on it,
 * so helpers that start an activity or ask for a permission on its behalf (image picking,
 * Facebook sign-in, location) receive the answer.
 *
 * One captor of each kind is kept; registering a new one replaces the previous one.
 */
abstract class DispatchActivity : AppCompatActivity() {

    /**
     * Null until a helper registers; until then, results go only to the superclass.
     */
    private var activityResultCaptor: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

    private var permissionResultCaptor: ((requestCode: Int, permissions: Array<String>, grantResults: IntArray) -> Unit)? = null

    fun registerActivityResultCaptor(captor: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        activityResultCaptor = captor
    }

    fun registerPermissionResultCaptor(captor: (requestCode: Int, permissions: Array<String>, grantResults: IntArray) -> Unit) {
        permissionResultCaptor = captor
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Invoked for every request code, so each captor must ignore codes it did not start.
        activityResultCaptor?.invoke(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Calls super first, so the base activity's own handling happens before the captor runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The platform always passes a String[], so the cast only drops the variance.
        @Suppress("UNCHECKED_CAST")
        permissionResultCaptor?.invoke(requestCode, permissions as Array<String>, grantResults)
    }
}
