/*
 * Runs a CameraX preview with flash, lens-flip and capture controls, and returns a circular JPEG
 * cut out from the area under an overlay view. onStart checks permission and starts the camera.
 * Starting fetches the ProcessCameraProvider asynchronously and then binds preview and capture use
 * cases; lensFacing, cameraProvider, camera and imageCapture are shared state that each bind
 * rebuilds. A capture writes a timestamped file and passes it through ImageCaptureHelper. The
 * result is decoded, the overlay's on-screen rectangle is mapped onto the bitmap, masked to a
 * circle and saved. The saved path goes back to the caller under AppUtils.FILE_PATH with
 * RESULT_OK, and the activity finishes.
 */
package com.galbetra.loop.mobile.android.screens.customCamera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView

import com.galbetra.loop.mobile.android.ImageCaptureHelper
import com.galbetra.loop.mobile.android.PermissionHelper
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.utils.AppUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class CustomCameraActivity : com.vlk.multimager.activities.BaseActivity() {

    val JPEG_FORMAT = ".jpg"

    private var camera: Camera? = null
    private var imageCapture: ImageCapture? = null
    /**
     * Torch state requested by the flash button; it flips even while no camera is bound, in which
     * case the ?. calls skip enableTorch.
     */
    private var isFlashOn = false

    // Lens facing: 0 = front, 1 = back
    private var lensFacing: Int = 0
    private var permissionHelper = PermissionHelper()
    /**
     * Null until the future in startCamera completes; until then bindCamera binds nothing and both
     * has*Camera checks return false.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_camera)


        findViewById<ImageView>(R.id.flash_button).setOnClickListener {
            isFlashOn = !isFlashOn
            camera?.cameraControl?.enableTorch(isFlashOn)
        }
        findViewById<ImageView>(R.id.photo_capture_Button).setOnClickListener() {
            makePhoto()
        }
        findViewById<ImageView>(R.id.flip_camera_Button).setOnClickListener {
            // Goes to back (1) only from front (0) when a back lens exists; otherwise it goes to
            // front if one exists, else it keeps the current value. Example: at 1 with a front
            // lens gives 0; at 0 with only a front lens it stays 0.
            lensFacing = if (lensFacing == 0 && hasBackCamera()) {
                1
            } else if (hasFrontCamera()) {
                0
            } else {
                lensFacing
            }

            // The new lens takes effect only through this rebind.
            bindCamera()
        }

    }

    override fun onStart() {
        super.onStart()
        // Attach comes before the permission check so the helper has an activity to query and
        // request from.
        permissionHelper.attachActivity(this)
        handlePhotoGalleryPermission()
    }

    override fun onStop() {
        permissionHelper.detachActivity()
        super.onStop()

    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The executor posts to the main looper, so cameraProvider is set and bindCamera runs on
        // the main thread, where CameraX requires bindToLifecycle to be called.
        cameraProviderFuture.addListener(
            Runnable {
                cameraProvider = cameraProviderFuture.get()
                bindCamera()
            },
            Executor { runnable -> Handler(Looper.getMainLooper()).post(runnable) }
        )
    }

    private fun handlePhotoGalleryPermission() {
        if (permissionHelper.isReadExternalStoragePermissionGranted()) {
            startCamera()
        } else {
            permissionHelper.requestReadExternalStoragePermission()
        }
    }

    /**
     * Builds a fresh Preview and ImageCapture on every call, so makePhoto always uses the capture
     * use case of the latest binding.
     */
    private fun bindCamera() {
        val preview = Preview.Builder().build()
        val previewView = findViewById<PreviewView>(R.id.previewLayout)
        preview.setSurfaceProvider(previewView.surfaceProvider)
        imageCapture = ImageCapture.Builder().build()

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        try {
            // Unbinding first releases the previous lens's use cases before the new selector is
            // bound.
            cameraProvider?.unbindAll()
            camera = cameraProvider?.bindToLifecycle(
                this, cameraSelector, preview, imageCapture
            )
        } catch (exc: Exception) {
            // bindToLifecycle throws when no camera matches the selector; the error is only logged
            // and the activity stays open.
            Log.e("CustomCamera", "binding failed", exc)
        }
    }

    private fun makePhoto() {
        val photoFile = createFile(
            outputDirectory,
            "yyyy-MM-dd-HH-mm-ss-SSS", JPEG_FORMAT
        )
        val metadata = ImageCapture.Metadata().apply {
            // Front lens (0) output is mirrored so the saved image matches the mirrored preview.
            setReversedHorizontal(lensFacing == 0)
        }
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Callbacks run on a new single-thread executor, not the UI thread, so decoding, cropping
        // and saving happen in the background and the result is delivered through runOnUiThread.
        // Nothing happens if imageCapture is still null.
        imageCapture?.takePicture(
            outputOptions, Executors.newSingleThreadExecutor(),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Log.e("CameraFragment", "Capture error ${exc.localizedMessage}")
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Falls back to a file URI built from photoFile, whose path is the capture's
                    // file path.
                    val savedUri: Uri = output.savedUri ?: Uri.fromFile(photoFile)

                    // The !! operators throw if either path is null; the returned path is what
                    // gets decoded below.
                    val path1 = ImageCaptureHelper.correctRotationOfImage(
                        savedUri.path!!,
                        ImageCaptureHelper.getImageFile(this@CustomCameraActivity)?.path!!,
                        100
                    )
                    var bitmap1 = BitmapFactory.decodeFile(path1)


                    val byteArray = cropImage(
                        bitmap1,
                        findViewById<PreviewView>(R.id.previewLayout),
                        findViewById<View>(R.id.transparent_circle_view)
                    )

                    val savedPath = saveImage(byteArray)


                    runOnUiThread {
                        val resultIntent = Intent().apply {
                            putExtra(AppUtils.FILE_PATH, savedPath)
                        }
                        setResult(RESULT_OK, resultIntent)
                        finish()
                    }
                }

            }
        )
    }


    /**
     * Locale.US keeps the timestamp digits ASCII whatever the device locale; two captures in the
     * same millisecond get the same name.
     */
    private fun createFile(baseFolder: File, format: String, extension: String) =
        File(
            baseFolder, SimpleDateFormat(format, Locale.US)
                .format(System.currentTimeMillis()) + extension
        )

    /**
     * Maps the overlay's view coordinates onto the bitmap by scaling each axis with bitmap size
     * over preview size, treating the preview view as spanning the whole bitmap. The preview must
     * be laid out with nonzero size, or the integer division throws.
     */
    internal fun cropImage(bitmap: Bitmap, previewImage: View, semiTransparentView: View): ByteArray {
        val previewViewHeight = previewImage.height
        val previewViewWidth = previewImage.width

        val samiTransparentVIewHeight = semiTransparentView.height
        val samiTransparentVIewWidth = semiTransparentView.width
        val samiTransparentVIewX = semiTransparentView.left
        val samiTransparentVIewY = semiTransparentView.top

        val bitmapHeight = bitmap.height
        val bitmapWidth = bitmap.width

        // Multiplying before dividing keeps integer precision. Example: bitmap width 3000, overlay
        // width 720, preview width 1080 gives 2000; overlay left 180 gives x = 500.
        val croppedWidth = (bitmapWidth * samiTransparentVIewWidth) / previewViewWidth
        val croppedHeight = (bitmapHeight * samiTransparentVIewHeight) / previewViewHeight

        // createBitmap throws IllegalArgumentException if the scaled rectangle extends past the
        // bitmap's bounds.
        val croppedBitmap = Bitmap.createBitmap(
            bitmap,
            (bitmapWidth * samiTransparentVIewX) / previewViewWidth,
            (bitmapHeight * samiTransparentVIewY) / previewViewHeight,
            croppedWidth,
            croppedHeight
        )

        // croppedBitmap is recycled inside getCircularBitmap and must not be used after this call.
        val finalBitmap = getCircularBitmap(croppedBitmap)
        val outputStream = ByteArrayOutputStream()
        finalBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        return outputStream.toByteArray()
    }

    /**
     * Produces a square of the shorter side with an antialiased circular mask. The input is
     * centred by a negative offset on its longer axis: for 2000x1500, size is 1500, left is -250
     * and top is 0.
     */
    private fun getCircularBitmap(bitmap: Bitmap): Bitmap? {
        val output: Bitmap
        val width = bitmap.width
        val height = bitmap.height
        val size = minOf(width, height)
        output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint().apply {
            this.isAntiAlias = true
        }
        val rect = Rect(0, 0, size, size)
        canvas.drawOval(RectF(rect), paint)
        // SRC_IN keeps the source pixels only where the oval was already drawn, so everything
        // outside the circle stays transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        val left = (size - width).toFloat() / 2
        val top = (size - height).toFloat() / 2
        canvas.drawBitmap(bitmap, left, top, paint)
        bitmap.recycle()
        return output
    }

    /**
     * Recomputed on every access: the first external media dir plus an app-name subfolder, created
     * if needed, or internal filesDir when that is unavailable.
     */
    private val outputDirectory: File
        get() {

            val mediaDir = externalMediaDirs.firstOrNull()?.let {
                File(
                    it,

                    applicationContext.resources.getString(R.string.app_name)
                ).apply { mkdirs() }
            }
            return if (mediaDir != null && mediaDir.exists()) mediaDir else applicationContext.filesDir
        }

    /**
     * Returns the absolute path even if writing failed, since IO errors are only printed.
     */
    internal fun saveImage(data: ByteArray): String {
        val filename = "Cropped" + System.currentTimeMillis() + ".jpg"
        val storeDir = outputDirectory
        val file = File(storeDir, filename)
        if (!storeDir.exists()) {
            storeDir.mkdirs()
        }
        try {
            file.createNewFile()
            val fos = FileOutputStream(file)
            fos.write(data)
            // Asks the media scanner to index the new JPEG so it appears to gallery apps.
            MediaScannerConnection.scanFile(this, arrayOf(file.path), arrayOf("image/jpeg"), null)
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file.absolutePath
    }

    private fun hasBackCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
    }

    private fun hasFrontCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
    }
}
