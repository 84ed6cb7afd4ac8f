/*
 * Runs the runtime-permission flow for READ_EXTERNAL_STORAGE and CAMERA as a pair, always
 * requested together under request code 1. Each check or request needs an attached activity and
 * throws ActivityNotAttachedException when none is set. The activity's result callback should be
 * forwarded to onRequestReadExternalStoragePermissionResult, which reports one of three outcomes
 * through ResultListener.
 */
package com.galbetra.loop.mobile.android

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galbetra.loop.mobile.android.extensions.getSimpleClassName
import com.galbetra.loop.mobile.android.extensions.logD

private const val READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1

class PermissionHelper {

    /**
     * Exactly one method is called per result with request code 1; other codes call none.
     */
    interface ResultListener {

        fun onPermissionGranted()

        fun onPermissionDeniedOnce()

        fun onPermissionDeniedPermanently()

    }

    private var activity: Activity? = null

    /**
     * An empty result array, which can come from a cancelled request, counts as not granted.
     */
    private fun isAllPermissionGranted(grantResults: IntArray) =
            grantResults.isNotEmpty() && grantResults.none { PackageManager.PERMISSION_DENIED == it }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    fun detachActivity() {
        activity = null
    }

    /**
     * True only when neither permission wants a rationale. Before the first request Android also
     * returns false for both, so this means permanent denial only after a denial.
     */
    fun isReadExternalStoragePermissionDeniedPermanently() = activity.let {
        if (it == null) {
            throw ActivityNotAttachedException()
        } else {
            !ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.CAMERA)
        }
    }

    /**
     * Both must be granted; one granted and one denied gives false.
     */
    fun isReadExternalStoragePermissionGranted() = activity.let {
        if (it == null) {
            throw ActivityNotAttachedException()
        } else {
            ContextCompat.checkSelfPermission(it, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun onRequestReadExternalStoragePermissionResult(requestCode: Int, permissions: Array<out String>,
                                                     grantResults: IntArray, resultListener: ResultListener) {
        when (requestCode) {
            READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE -> {
                if (isAllPermissionGranted(grantResults)) {
                    resultListener.onPermissionGranted()
                    logD("READ_EXTERNAL_STORAGE and CAMERA permission granted", getSimpleClassName(this))
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isReadExternalStoragePermissionDeniedPermanently()) {
                    resultListener.onPermissionDeniedPermanently()
                    logD("READ_EXTERNAL_STORAGE or CAMERA permission denied permanently (never ask again)", 
                            getSimpleClassName(this))
                } else {
                    // Reached on pre-M devices, or when either permission still wants a rationale.
                    resultListener.onPermissionDeniedOnce()
                    logD("READ_EXTERNAL_STORAGE or CAMERA permission denied once", getSimpleClassName(this))
                }
            }
        }
    }

    /**
     * One request for both permissions, so the result array holds two entries and both must be
     * granted.
     */
    fun requestReadExternalStoragePermission() = activity.let {
        if (it == null) {
            throw ActivityNotAttachedException()
        } else {
            ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE)
        }
    }

    /**
     * True when either permission wants a rationale, the opposite of the permanent-denial check.
     */
    fun shouldShowReadExternalStoragePermissionRationale() = activity.let {
        if (it == null) {
            throw ActivityNotAttachedException()
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.CAMERA)
        }
    }


    /**
     * Extends Throwable, so catch blocks for Exception do not catch it.
     */
    private inner class ActivityNotAttachedException(message: String? = "Activity must be attached to check permission.") : Throwable(message)

}
