/*
 * Shows, replaces and removes one ongoing notification with an indeterminate progress bar, and
 * uses it to move the owning service into the foreground. Every notification shares one id, so
 * showNotification replaces whatever is currently shown and removeNotification cancels it. On
 * Android O and later, startForegroundProcessing first creates the low-importance channel if it
 * does not exist yet, because notifications built for a missing channel are not displayed.
 */
package com.galbetra.loop.mobile.android.photo.upload

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import com.galbetra.loop.mobile.android.R

private const val NOTIFICATION_ID = 1
private const val NOTIFICATION_CHANNEL_ID = "com.galbetra.loop.mobile.android.upload_notification_channel"

class PhotoUploadNotificationHandler(val service: Service) {

    val notificationManager by lazy { service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    private fun getNotificationBuilderForAndroidVersion(): Notification.Builder {
        // Android O and later require a channel id on the builder, while older versions use the
        // constructor without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Notification.Builder(service, NOTIFICATION_CHANNEL_ID)
        }
        return Notification.Builder(service)
    }

    /**
     * The isPending flag only chooses between the two text resources; every other property stays
     * the same.
     */
    private fun createNotification(isPending: Boolean): Notification {
        val notificationText = service.getString(
            if (isPending) R.string.uploading_photos_pending else R.string.uploading_photos
        )

        return getNotificationBuilderForAndroidVersion()
            .setOngoing(true)
            .setSmallIcon(R.drawable.icon_notification)
            .setContentTitle(service.getString(R.string.app_name))
            .setColor(ContextCompat.getColor(service, R.color.loop_orange))
            .setProgress(0, 0, true)
            .setContentText(notificationText)
            .build()
    }

    fun removeNotification() {
        notificationManager.cancel(NOTIFICATION_ID)
    }

    fun showNotification(isPending: Boolean) {
        notificationManager.notify(NOTIFICATION_ID, createNotification(isPending))
    }

    fun startForegroundProcessing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null
        ) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                service.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
        }
        // The service always starts in the non-pending state, and later text changes go through
        // showNotification with the same id.
        service.startForeground(NOTIFICATION_ID, createNotification(isPending = false))
    }
}
