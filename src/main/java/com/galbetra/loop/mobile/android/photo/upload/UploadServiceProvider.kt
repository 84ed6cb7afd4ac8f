/*
 * Connects upload-state listeners to a bound PhotoUploadService. The first registered
 * UploadStateCallback binds to the service with flag 0, so an existing service is joined rather
 * than created, and it also registers a local broadcast receiver; removing the last callback
 * unbinds and unregisters. On connection the service is stored, each callback receives the current
 * progress and counts, and a progress listener is installed that passes later updates to all
 * callbacks. Uploads start separately through startService, and the media file ids sent by
 * notifyMediaFileUploaded reach each callback as local broadcasts.
 */
package com.galbetra.loop.mobile.android.photo.upload

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class UploadServiceProvider(private val context: Context) {

    private val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
    private val intentFilter: IntentFilter = IntentFilter(ACTION_MEDIA_FILE_UPLOADED)
    private val mediaFileUploadedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // With one argument this call resolves to the outer class's private onReceive, not
            // this receiver's own two-argument method.
            onReceive(intent)
        }
    }
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            this@UploadServiceProvider.onServiceConnected(iBinder)
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            this@UploadServiceProvider.onServiceDisconnected()
        }
    }

    private var photoUploadService: PhotoUploadService? = null

    private val uploadStateCallbacks = mutableListOf<UploadStateCallback>()

    private fun onReceive(intent: Intent) {
        // If the extra is missing the id is -1, and that value is passed on to callbacks
        // unchanged.
        val mediaFileId = intent.getLongExtra(EXTRA_MEDIA_FILE_ID, -1)
        uploadStateCallbacks.forEach { uploadStateCallback ->
            uploadStateCallback.onMediaFileFullyUploaded(mediaFileId)
        }
    }

    private fun onServiceConnected(iBinder: IBinder?) {
        // Assumes the binder is a PhotoUploadBinder; any other binder fails the cast.
        photoUploadService = (iBinder as PhotoUploadService.PhotoUploadBinder).service
        uploadStateCallbacks.forEach { uploadStateCallback ->
            uploadStateCallback.onUploadInProgress(
                photoUploadService?.getUploadProgress() ?: UPLOAD_INIT_PROGRESS,
                photoUploadService?.photosToBeUploadedCount ?: 0,
                photoUploadService?.uploadingPhotos?.size ?: 0
            )
        }
        photoUploadService?.apply {
            // The listener reads the shared callbacks list on each update, so callbacks registered
            // later also get progress.
            uploadProgressListener = {
                uploadStateCallbacks.forEach { uploadStateCallback ->
                    uploadStateCallback.onUploadProgressUpdate(
                        getUploadProgress(),
                        photoUploadService?.photosToBeUploadedCount ?: 0,
                        photoUploadService?.uploadingPhotos?.size ?: 0
                    )
                }
            }
        }
    }

    private fun onServiceDisconnected() {
        photoUploadService = null
        uploadStateCallbacks.forEach { uploadStateCallback ->
            uploadStateCallback.onUploadToS3Finished()
        }
        // Rebinds only while someone is still listening, so a later service start reconnects them.
        if (uploadStateCallbacks.isNotEmpty()) {
            context.bindService(PhotoUploadService.getEmptyIntent(context), serviceConnection, 0)
        }
    }

    fun notifyMediaFileUploaded(mediaFileId: Long) {
        val intent = Intent(ACTION_MEDIA_FILE_UPLOADED)
        intent.putExtra(EXTRA_MEDIA_FILE_ID, mediaFileId)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun onDestroy() {
        // The upload state is reset only if the service is currently connected.
        photoUploadService?.photosToBeUploadedCount = 0
        photoUploadService?.uploadingPhotos?.clear()
        // Stops the service whether or not it is currently bound.
        context.stopService(PhotoUploadService.getEmptyIntent(context))
    }

    fun registerUploadStateCallback(uploadStateCallback: UploadStateCallback) {
        uploadStateCallbacks.add(uploadStateCallback)

        // The receiver is registered once, with the first callback; unregisterUploadStateCallback
        // removes it with the last one.
        if (uploadStateCallbacks.size == 1) {
            localBroadcastManager.registerReceiver(mediaFileUploadedReceiver, intentFilter)
        }

        // When already connected, only the new callback gets the current state, since existing
        // ones were told on connection.
        if (photoUploadService != null) {
            uploadStateCallback.onUploadInProgress(
                photoUploadService?.getUploadProgress() ?: UPLOAD_INIT_PROGRESS,
                photoUploadService?.photosToBeUploadedCount ?: 0,
                photoUploadService?.uploadingPhotos?.size ?: 0
            )

            photoUploadService?.triggerNextUpload()
        } else {
            try {
                context.bindService(
                    PhotoUploadService.getEmptyIntent(context),
                    serviceConnection,
                    0
                )
            } catch (exc: java.lang.Exception) {
                // A failed bind is only printed, and the callback stays registered without a
                // connection.
                exc.printStackTrace()
            }
        }
    }

    fun unregisterUploadStateCallback(uploadStateCallback: UploadStateCallback) {
        try {
            uploadStateCallbacks.remove(uploadStateCallback)

            if (uploadStateCallbacks.isEmpty()) {
                localBroadcastManager.unregisterReceiver(mediaFileUploadedReceiver)
                // Cleared here because an explicit unbind does not trigger onServiceDisconnected.
                photoUploadService = null
                context.unbindService(serviceConnection)
            }
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    fun uploadPhotos(uploadablePhotos : List<UploadablePhoto>) {
        context.startService(
            PhotoUploadService.getNewPhotosIntent(context, ArrayList(uploadablePhotos))
        )
    }
}
