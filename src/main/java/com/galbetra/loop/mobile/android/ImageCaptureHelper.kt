/*
 * Launches a camera app to save a photo into a new timestamped JPEG, and fixes the EXIF
 * orientation of a saved image. launchCameraApp creates the file and hands the camera its
 * FileProvider content Uri. It then stores the file's file-scheme Uri string in a string
 * preference under a key. retrievePhotoResult must later be called with that same key, usually
 * once the camera result arrives. It reads the value back and blanks it. correctRotationOfImage is
 * independent: it decodes at reduced size, undoes the orientation tag and writes a JPEG to a new
 * path.
 */
package com.galbetra.loop.mobile.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment.DIRECTORY_PICTURES
import android.provider.MediaStore
import android.provider.MediaStore.ACTION_IMAGE_CAPTURE
import androidx.core.content.FileProvider
import com.galbetra.loop.mobile.android.extensions.stringPref
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Launch the Camera App and retrieve the captured photo.
 */
object ImageCaptureHelper {
    /**
     * Return codes of launchCameraApp: zero when the camera was started, negative for the two
     * failures.
     */
    const val CAMERA_CORRECTLY_LAUNCHED = 0
    const val NO_CAMERA_APP_AVAILABLE = -1
    const val NO_FILE_FOR_SAVE_PHOTO_CREATED = -2

    private const val PHOTO_URI = "photo_uri"
    private const val DATE_FORMAT = "yyyyMMdd_HHmmss.SSS"
    private const val FILE_NAME_PREFIX = "Loop"
    /**
     * An inSampleSize of 2 decodes at half width and half height, so a 4000x3000 photo becomes
     * 2000x1500 before any rotation.
     */
    private const val SAMPLE_SIZE = 2
    private const val ROTATION_90 = 90f
    private const val ROTATION_180 = 180f
    private const val ROTATION_270 = 270f

    /**
     * The stored value is consumed, so a repeat call does not return the same photo again.
     */
    fun retrievePhotoResult(photoKey: String = PHOTO_URI): Uri {
        var photoFilePath: String by stringPref(photoKey, "")
        val photoUri = Uri.parse(photoFilePath)
        // The stored path is cleared once it has been read
        photoFilePath = ""
        return photoUri
    }

    fun launchCameraApp(reqCode: Int, caller: Activity, photoKey: String = PHOTO_URI): Int {
        with(Intent(ACTION_IMAGE_CAPTURE)) {
            // Resolution is checked before any file is created, so a device with no camera app
            // leaves no empty file behind.
            if (canBeResolved(caller)) {
                try {
                    val photoFile = getImageFile(caller)
                    val photoFileUri = caller.makeUriFromFile(photoFile)
                    putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri)
                    putExtra("android.intent.extras.CAMERA_FACING", 1);
                    putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                    putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                    caller.startActivityForResult(this, reqCode)
                    // The call returns before the camera finishes, so the path is stored before
                    // the result is delivered. If getImageFile throws IOException, nothing is
                    // stored.
                    saveFileUriToSharedPrefs(photoKey, photoFile)
                    return CAMERA_CORRECTLY_LAUNCHED
                } catch (io: IOException) {
                    return NO_FILE_FOR_SAVE_PHOTO_CREATED
                }
            } else return NO_CAMERA_APP_AVAILABLE
        }
    }

    /**
     * The photo is saved as a file in the system. This function makes an
     * Uri with a File Provider, so the receiver can get the file.
     */
    private fun Context.makeUriFromFile(photoFile: File) = FileProvider.getUriForFile(
        this,
        getString(R.string.file_provider_authority),
        photoFile
    )

    /**
     * The name has the form Loop_yyyyMMdd_HHmmss.SSS.jpg, so millisecond precision keeps
     * successive shots apart. An IOException from createNewFile propagates to launchCameraApp.
     */
    fun getImageFile(context: Context): File {
        val storageDir = File(context.getExternalFilesDir(DIRECTORY_PICTURES).toString())
        storageDir.mkdirs()
        val timeStamp = SimpleDateFormat(DATE_FORMAT).format(Date())
        val imageFileName = "${FILE_NAME_PREFIX}_$timeStamp.jpg"
        return File(storageDir, imageFileName).apply { this.createNewFile() }
    }

    /**
     * This stores the java.io.File Uri string rather than the content Uri given to the camera, so
     * retrievePhotoResult returns a file-scheme Uri.
     */
    private fun saveFileUriToSharedPrefs(photoKey: String, photoFile: File) {
        var photoFilePath: String by stringPref(photoKey, "")
        photoFilePath = photoFile.toURI().toString()
    }

    /**
     * Correct the rotation of the image taken with the camera
     */
    fun correctRotationOfImage(path: String, newPath: String, quality: Int): String {
        // The input path is returned unless the EXIF data can be read and a non-empty JPEG is
        // written to newPath; in that case newPath's absolute path is returned.
        var result = path
        var ei: ExifInterface?

        try {
            ei = ExifInterface(path)
        } catch (exception: IOException) {
            exception.printStackTrace()
            ei = null
        }

        ei?.apply {
            val bitmapOptions = BitmapFactory.Options()
            bitmapOptions.inSampleSize = SAMPLE_SIZE
            val bitmap = BitmapFactory.decodeFile(path, bitmapOptions)

            val orientation = getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )

            // Each orientation maps to the transform that undoes it. Transpose is a 90 degree
            // rotation followed by a horizontal mirror, and transverse is a -90 degree rotation
            // followed by a mirror. Undefined or unknown tags keep the bitmap as decoded.
            val rotatedBitmap: Bitmap = when (orientation) {
                ExifInterface.ORIENTATION_NORMAL -> bitmap

                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flip(bitmap, true, false)

                ExifInterface.ORIENTATION_ROTATE_180 -> rotate(bitmap, ROTATION_180)

                ExifInterface.ORIENTATION_FLIP_VERTICAL -> flip(bitmap, false, true)

                ExifInterface.ORIENTATION_TRANSPOSE -> flip(rotate(bitmap, ROTATION_90), true, false)

                ExifInterface.ORIENTATION_ROTATE_90 -> rotate(bitmap, ROTATION_90)

                ExifInterface.ORIENTATION_TRANSVERSE -> flip(rotate(bitmap, -ROTATION_90), true, false)

                ExifInterface.ORIENTATION_ROTATE_270 -> rotate(bitmap, ROTATION_270)

                else -> bitmap
            }

            val outServiceImage = File(newPath)
            try {
                // The quality value is passed to JPEG compression. Any exception is printed and
                // swallowed, and the length check below then decides the result.
                val bos = BufferedOutputStream((FileOutputStream(outServiceImage)))
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos)
                bos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (outServiceImage.length() > 0) {
                result = outServiceImage.absolutePath
            }
        }

        return result
    }

    /**
     * For 90 or 270 degrees, createBitmap returns a bitmap with width and height swapped, so
     * 2000x1500 becomes 1500x2000. Filtering is on.
     */
    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix,
            true
        )
    }

    private fun flip(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix()
        // A scale of -1 mirrors along that axis; createBitmap shifts the mirrored content back
        // into place, so the size is kept.
        matrix.preScale(if (horizontal) -1f else 1f, if (vertical) -1f else 1f)
        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix,
            true
        )
    }
}
