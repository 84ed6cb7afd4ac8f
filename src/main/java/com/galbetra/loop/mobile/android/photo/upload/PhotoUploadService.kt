/*
 * Runs an Android service that uploads a queue of photos and videos one at a time. For each item
 * it reads the size, asks the backend for a presigned post, then sends the file to S3 as multipart
 * form data. ACTION_NEW_PHOTOS intents add items to uploadingPhotos as PENDING, and
 * triggerNextUpload starts the head item on an RxJava io thread. Success removes the item and
 * starts the next one, while errors either put it back to PENDING or drop it. After each change
 * the service sends itself an ACTION_UPDATE_HISTORY intent with the remaining queue, which
 * START_REDELIVER_INTENT hands back after a kill so the queue can be rebuilt.
 */
package com.galbetra.loop.mobile.android.photo.upload

import android.app.Service
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Binder
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log

import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.analytics.Analytics
import com.galbetra.loop.mobile.android.analytics.events.MediaFileUpload
import com.galbetra.loop.mobile.android.analytics.events.PhotoUpload
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.photo.upload.UploadState.PENDING
import com.galbetra.loop.mobile.android.photo.upload.UploadState.UPLOADING
import com.galbetra.loop.mobile.android.repository.api.PhotoUploadApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.api.RetrofitS3ApiInteractor
import com.galbetra.loop.mobile.android.repository.model.api.requests.PhotoUploadRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.PhotoUploadApiResponse
import com.google.android.gms.tasks.RuntimeExecutionException

import io.reactivex.Single

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import okhttp3.MultipartBody

import java.io.IOException
import java.net.SocketTimeoutException
import java.sql.Timestamp
import java.util.concurrent.TimeUnit

import retrofit2.CustomServiceCreator

class PhotoUploadService : Service() {

    private val photoUploadApiService: PhotoUploadApiService = CustomServiceCreator()
            .create(RetrofitApiInteractor().retrofit, PhotoUploadApiService::class.java)
    private val s3ApiInteractor: RetrofitS3ApiInteractor = RetrofitS3ApiInteractor()
    /**
     * Upload queue in order. triggerNextUpload only starts the first entry, and an entry leaves
     * the list on success, on a failed server response or on an unknown error.
     */
    val uploadingPhotos = mutableListOf<UploadingPhotoState>()
    private val disposables = CompositeDisposable()
    private val notificationHandler = PhotoUploadNotificationHandler(this)
    /**
     * Called with getUploadProgress after each finished upload. Bound clients replace this no-op
     * default through the binder.
     */
    var uploadProgressListener: (Int) -> Unit = {}
    /**
     * Size of the latest batch passed to uploadPhotos, sent with each success analytics event.
     */
    private var batchSize = 0
    private var uploadProgress: Int = 10
    /**
     * Running total of queued items, used as the divisor in getUploadProgress. uploadPhotos adds
     * each new batch to it.
     */
    var photosToBeUploadedCount = 0

    /**
     * Synchronized on the service instance, like triggerNextUpload, so handling a result and
     * starting the next upload do not interleave on the shared queue.
     */
    @Synchronized
    private fun applyPhotoUploadResult(photoResponseWrapper: PhotoResponseWrapper, uploadingPhotoState: UploadingPhotoState) {
        // A non-successful wrapper means the backend refused the presigned post or S3 rejected the
        // file. It is logged and reported, but the item is still removed below, so it is not
        // retried.
        if (!photoResponseWrapper.isSuccessful) {
            Analytics.getInstance().addEvent(photoResponseWrapper.errorBody.toString())
            reportUnknownUploadFailure(Throwable(photoResponseWrapper.errorBody.toString()))
        } else {
            addUploadPhotoSuccessAnalytics(uploadingPhotoState.uploadablePhoto)
        }
        uploadingPhotos.remove(uploadingPhotoState)
        // Progress is read after the removal, so the finished item counts as done. With 4 queued
        // and 1 left, the listener gets 75.
        uploadProgressListener(getUploadProgress())
        onPhotosSizeChanged()
    }

    /**
     * The !! throws if the intent carries no photo list under BUNDLE_KEY_UPLOADABLE_PHOTOS.
     */
    private fun getPhotosFromIntent(intent: Intent): ArrayList<UploadablePhoto> = intent.getParcelableArrayListExtra<UploadablePhoto>(BUNDLE_KEY_UPLOADABLE_PHOTOS)!!
    /**
     * Handle errors on uploading a photo depending on their type:
     * - socket timeout: set back photo state to pending and retry
     * - network error: set back photo state to pending
     * - unknown: remove photo from list
     */
    private fun handleError(throwable: Throwable, uploadingPhotoState: UploadingPhotoState) {
        Analytics.getInstance().addEvent(MediaFileUpload(throwable.localizedMessage))
        when {
            // Order matters here. SocketTimeoutException is itself an IOException, so this branch
            // must come before isNetworkError, or a timeout would wait for a network change
            // instead of retrying at once.
            isSocketTimeOutException(throwable) -> {
                uploadingPhotoState.state = UploadState.PENDING
                triggerNextUpload()
            }
            // The item stays at the head as PENDING with no immediate retry. The callback
            // registered in onCreate calls triggerNextUpload when the network state changes.
            isNetworkError(throwable) -> {
                uploadingPhotoState.state = UploadState.PENDING
                showPendingNotificationIfAllPending()
            }
            else -> {
                uploadingPhotos.remove(uploadingPhotoState)
                reportUnknownUploadFailure(throwable)
                onPhotosSizeChanged()
            }
        }
    }

    private fun isNetworkError(throwable: Throwable) = throwable is RuntimeExecutionException || throwable is IOException
    private fun isSocketTimeOutException(throwable: Throwable) = throwable is SocketTimeoutException

    /**
     * A normal delivery of the history intent does nothing. Only a redelivery after the process
     * was killed rebuilds the queue from the photo list it carries.
     */
    private fun onHistoryIntentReceived(intent: Intent, flags: Int) {
        if (flags and Service.START_FLAG_REDELIVERY != 0) {
            val photos = getPhotosFromIntent(intent)
            if (photos.isEmpty()) {
                stopSelf()
            } else {
                // Sends an empty history before restoring, so the latest delivered history intent
                // lists no photos until onPhotosSizeChanged calls updateHistory again.
                sendEmptyHistory()
                // Restored items all start as PENDING whatever state they had before the kill, so
                // an interrupted upload starts again from the beginning.
                uploadingPhotos.addAll(photos.map { UploadingPhotoState(it, PENDING) })
                triggerNextUpload()
            }
        }
    }

    /**
     * If uploadingPhotos is empty, stop service, else check if there are only photos in pending state
     * - yes: show Pending notification
     * - no: keep showing progress notification
     */
    private fun onPhotosSizeChanged() {
        when {
            uploadingPhotos.isEmpty() -> stopSelf()
            else -> {
                showPendingNotificationIfAllPending()
                updateHistory()
            }
        }
    }

    private fun reportUnknownUploadFailure(failure: Throwable) {
        failure.printStackTrace()
    }

    /**
     * inJustDecodeBounds makes decodeStream read only the header and fill outWidth and outHeight
     * without allocating pixels. If the stream cannot be decoded they are -1, and uploadPhoto
     * replaces them for a video found in the MediaStore.
     */
    private fun retrievePhotoSize(photo: UploadablePhoto) = contentResolver.openInputStream(photo.uri).use {
        val bmp = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeStream(it, null, bmp)
        bmp.outWidth to bmp.outHeight
    }

    private fun sendEmptyHistory() {
        startService(Intent(this, PhotoUploadService::class.java).apply {
            action = ACTION_UPDATE_HISTORY
            putParcelableArrayListExtra(BUNDLE_KEY_UPLOADABLE_PHOTOS, arrayListOf<UploadablePhoto>())
        })
    }

    private fun showPendingNotificationIfAllPending() {
        // Shows the pending notification only when nothing is uploading, for example after a
        // network error left the head PENDING. Otherwise the progress notification from
        // triggerNextUpload stays.
        if (uploadingPhotos.all { it.state == PENDING }) {
            notificationHandler.showNotification(true)
        }
    }

    /**
     * The service sends this intent to itself. As the latest delivered intent under
     * START_REDELIVER_INTENT, its photo list is what onHistoryIntentReceived gets back after a
     * kill.
     */
    private fun updateHistory() {
        val photoList = uploadingPhotos.map { it.uploadablePhoto }
        startService(Intent(this, PhotoUploadService::class.java).apply {
            action = ACTION_UPDATE_HISTORY
            putParcelableArrayListExtra(BUNDLE_KEY_UPLOADABLE_PHOTOS, ArrayList(photoList))
        })
    }

    /**
     * Determine the size of the media (video size from the media store if the uri is a video),
     * request a presigned post and upload the file to S3
     */
    private fun uploadPhoto(uploadablePhoto: UploadablePhoto): Single<PhotoResponseWrapper> {
        // Declared var because the MediaStore loop below may replace the bitmap bounds with video
        // dimensions.
        var (width, height) = retrievePhotoSize(uploadablePhoto)

        var managedCursor: Cursor? = null
        val media = arrayOf<String>(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.WIDTH
        )
        val order = MediaStore.Video.Media.DATE_ADDED + " DESC"
        try {

            // Queries every video on external storage, newest first, and scans all rows for the
            // one whose content URI equals the item's URI.
            managedCursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                media,
                null,
                null,
                order
            )

            while (managedCursor!!.moveToNext()) {
                val columnData =
                    managedCursor.getLong(managedCursor.getColumnIndex(MediaStore.Video.Media._ID));
                val columnHeight =
                    managedCursor.getInt(managedCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                val columnWidth =
                    managedCursor.getInt(managedCursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                val path =
                    managedCursor.getString(managedCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                val date =
                    managedCursor.getString(managedCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                Log.d("date-->video", "$date height $columnHeight" + "width $columnWidth");
                val timeStamp = Timestamp(date.toLong())
                val fileVideo: Uri =
                    Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columnData.toString())
                val image = com.vlk.multimager.utils.Image(
                    columnData,
                    fileVideo,
                    path,
                    date.toLong(),
                    columnHeight > columnWidth
                )
                image.isVideo = true
                // Only a row whose content URI equals the item's URI changes the result: the item
                // is flagged as a video, and its MediaStore width and height replace the bitmap
                // bounds.
                if (uploadablePhoto.uri == fileVideo) {
                    uploadablePhoto.isVideo = true
                    height = columnHeight
                    width = columnWidth
                }
            }
            uploadablePhoto.timeOfUpload = System.currentTimeMillis()
            // Aspect ratio is width over height, so 1920 by 1080 gives about 1.78. If the query
            // throws, this line and timeOfUpload are skipped, since the catch below only logs.
            uploadablePhoto.aspectRatio = width.toDouble() / height.toDouble()
        } catch (obj: Exception) {
            obj.printStackTrace()
        } finally {
            if (managedCursor != null && !managedCursor.isClosed)
                managedCursor.close()
        }
        Log.d("Photo--->", "$width, $height ${uploadablePhoto.uri.toString()}");

        // Two-step chain. Only a successful backend response leads flatMap to the S3 upload, and
        // both outcomes end as a PhotoResponseWrapper, so HTTP failures reach
        // applyPhotoUploadResult and only thrown exceptions reach handleError.
        return photoUploadApiService.uploadPhoto(PhotoUploadRequest.from(uploadablePhoto, width, height)).flatMap {
            if (it.isSuccessful) {
                uploadToS3(this, it.body()!!, uploadablePhoto.uri).map { s3Response ->
                    PhotoResponseWrapper(s3Response.isSuccessful, s3Response.errorBody())
                }
            } else {
                Single.just(PhotoResponseWrapper(false, it.errorBody()))
            }
        }
    }

    private fun uploadPhotos(uploadablePhotos: List<UploadablePhoto>) {
        batchSize = uploadablePhotos.size
        photosToBeUploadedCount += uploadablePhotos.size
        uploadingPhotos.addAll(uploadablePhotos.map { UploadingPhotoState(it, PENDING) })
        triggerNextUpload()
        onPhotosSizeChanged()
    }

    /**
     * with makes url, key, policy, credential and the other form fields resolve on presignedPost.
     */
    private fun uploadToS3(context: Context, location: PhotoUploadApiResponse, localPhotoUri: Uri) = with(location.presignedPost) {
        val (imageFile, fileName) = ImageProvider.createImageRequestMultiPartBody(context, localPhotoUri, "image.jpg")
        val multipartImage = MultipartBody.Part.createFormData("file", fileName, imageFile)
        val contentType = ImageProvider.getMimeType(context, localPhotoUri)
        // this.contentType is the presigned post's field. Its literal "${content-type}"
        // placeholder is replaced by the local MIME type from ImageProvider; the backslash escapes
        // the Kotlin string template, and a null field stays null.
        s3ApiInteractor.uploadPhoto(url, key, policy, fileName, credential, algorithm, date, signature, multipartImage, this.contentType?.replace("\${content-type}", contentType))
    }

    /**
     * Add UploadPhoto Analytics
     */
    fun addUploadPhotoSuccessAnalytics(photo: UploadablePhoto) {
        // Measured from the timeOfUpload set in uploadPhoto. toSeconds truncates, so 4,500 ms is
        // reported as 4.
        val timeToUpload = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - photo.timeOfUpload)
        val photoType = if (photo.isVideo) "Video" else "Photo"
        val photoUpload = PhotoUpload(timeToUpload, photoType, !TextUtils.isEmpty(photo.caption),
                photo.channelIds.size, photo.aspectRatio, batchSize)
        Analytics.getInstance().addEvent(photoUpload)
    }

    /**
     * @return upload progress scaled to 10-100
     */
    fun getUploadProgress(): Int {
        // Inverts the share of the running total still queued: 4 queued and 1 left gives 100 - 25
        // = 75. With none done the result is 0, which coerceAtLeast raises to 10, and if both
        // counts are 0, NaN becomes 0 through toInt and also ends as 10.
        val progress = 100 - ((uploadingPhotos.size.toDouble() / photosToBeUploadedCount) * 100)
        return progress.toInt().coerceAtLeast(10)
    }

    override fun onCreate() {
        super.onCreate()
        // Network changes call triggerNextUpload, which restarts a head left PENDING by a network
        // error and leaves a head that is UPLOADING alone.
        NetworkStateHelper.registerOnStateChanged(this, this::triggerNextUpload)
        notificationHandler.startForegroundProcessing()
    }

    override fun onBind(intent: Intent) = PhotoUploadBinder()

    override fun onDestroy() {
        stopSelf()
        // clear disposes the in-flight upload subscription, so its callbacks no longer touch the
        // queue.
        disposables.clear()
        // Any exception from unregistering is swallowed, so the notification is still removed and
        // super.onDestroy still runs.
        try {
            NetworkStateHelper.unregisterOnStateChanged(this)
        } catch (exception: Exception) {
            Log.d("Exception", "");
        }
        notificationHandler.removeNotification()
        super.onDestroy()
    }

    /* If the service is killed, it is restarted with the last delivered Intent (START_REDELIVER_INTENT) */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int) = when (intent.action) {
        // let discards the value of when, so every action returns START_REDELIVER_INTENT,
        // including ACTION_BIND and unknown actions, which do nothing.
        ACTION_NEW_PHOTOS -> uploadPhotos(getPhotosFromIntent(intent))
        ACTION_UPDATE_HISTORY -> onHistoryIntentReceived(intent, flags)
        ACTION_BIND -> {
        }
        else -> {
        }
    }.let { Service.START_REDELIVER_INTENT }

    fun setUploadProgress(progress: Int) {
        uploadProgress = progress
    }

    /**
     * Takes the first photo of the queue and uploads it if it is still pending
     */
    @Synchronized
    fun triggerNextUpload() {
        when {
            // An empty queue returns without changing the notification.
            uploadingPhotos.isEmpty() -> return
            else -> {
                notificationHandler.showNotification(false)
                val uploadablePhotoState = uploadingPhotos.first()
                when {
                    // Only a PENDING head is started, and it is marked UPLOADING first. Repeated
                    // calls, such as those from network changes, therefore skip a head already
                    // UPLOADING.
                    uploadablePhotoState.state == PENDING -> {
                        uploadablePhotoState.state = UPLOADING
                        // The chain is subscribed on the scheduler from Schedulers.io(), and its
                        // disposable is added to disposables so that onDestroy can cancel it.
                        Single.defer { uploadPhoto(uploadablePhotoState.uploadablePhoto) }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).apply {
                            handle(disposables, this.subscribeBy(
                                    /* onError */ {
                                        handleError(it, uploadablePhotoState)
                                    },
                                    /* onSuccess */ {
                                        applyPhotoUploadResult(it, uploadablePhotoState)
                                        // Runs after applyPhotoUploadResult has removed the
                                        // finished item, so it starts the new head. Errors go
                                        // through handleError, which retries on its own only after
                                        // a timeout.
                                        triggerNextUpload()
                                    }))
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives bound clients the service instance itself, and with it direct access to
     * uploadingPhotos, uploadProgressListener and getUploadProgress.
     */
    inner class PhotoUploadBinder : Binder() {
        val service: PhotoUploadService
            get() = this@PhotoUploadService
    }

    companion object {

        /**
         * onStartCommand ignores ACTION_BIND, so this intent starts or binds the service without
         * queuing anything.
         */
        fun getEmptyIntent(context: Context) = Intent(context, PhotoUploadService::class.java).apply {
            action = ACTION_BIND
        }

        fun getNewPhotosIntent(context: Context, uploadablePhotos: ArrayList<UploadablePhoto>) = Intent(context, PhotoUploadService::class.java).apply {
            action = ACTION_NEW_PHOTOS
            putParcelableArrayListExtra(BUNDLE_KEY_UPLOADABLE_PHOTOS, uploadablePhotos)
        }
    }
}
