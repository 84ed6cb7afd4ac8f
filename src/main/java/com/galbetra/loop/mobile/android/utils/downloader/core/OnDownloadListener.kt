/*
 * The callbacks a download reports through. Downloader calls onStart, onProgressUpdate,
 * onCompleted and onFailure, and never the pause, resume or cancel ones.
 */
package com.galbetra.loop.mobile.android.utils.downloader.core

import java.io.File

/**
 * Reports a download's progress; every call comes on the main thread.
 */
interface OnDownloadListener {
    fun onStart()

    fun onPause()

    fun onResume()

    fun onProgressUpdate(percent: Int, downloadedSize: Int, totalSize: Int)

    fun onCompleted(file: File?)

    fun onFailure(reason: String?)

    fun onCancel()
}
