/*
 * Receives images shared from other apps, copies each one into a local file and opens the
 * send-photo screen with the copied files. onCreate first asks for read-storage access through
 * checkPermission. If access is already held, getImage runs at once; otherwise it runs from
 * onRequestPermissionsResult once the user grants it. getImage screens each shared URI with
 * isReadableShareUri and copies the rest through getFileFromUri and
 * ImageCaptureHelper.correctRotationOfImage. It then forwards the resulting file URIs to
 * SendPhotoActivity and finishes.
 */
package com.galbetra.loop.mobile.android.screens.send.photo

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galbetra.loop.mobile.android.ImageCaptureHelper
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.openScreen
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ReceivePhotoActivity : AppCompatActivity() {

    /**
     * Request code that ties the prompt started in checkPermission to its branch in
     * onRequestPermissionsResult.
     */
    val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123

    /**
     * Returns true when reading storage is already allowed. Otherwise it starts the system prompt
     * and returns false, leaving getImage to the permission callback. Below API 23 permissions are
     * granted at install time, so it returns true without asking. The context must be a non-null
     * Activity, since it is cast for the request.
     */
    private fun checkPermission(context: Context?): Boolean {

        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
                } else {
                    ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
                }
                return false
            } else {
                return true
            }
        } else {
            return true
        }
    }


    @Suppress("UNCHECKED_CAST")
    private fun getImage() {
        val intent = intent
        val type = intent.type
        val action = intent.action
        // A single share must carry an image MIME type such as image/jpeg; any other type falls
        // through without finishing here.
        if (action == Intent.ACTION_SEND && type != null) {
            if (type.startsWith("image/")) {

                val list = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)

                Log.d("Send photo single", "list is -->  $list")

                // A rejected URI closes the screen without opening the send screen.
                if (list != null && !isReadableShareUri(list)) {
                    finish()
                    return
                }

                // The one URI is copied and wrapped in a one-element list, so the send screen
                // always receives a list.
                navigateToSendPhotoScreen(listOf(Uri.parse(getImageUrlWithAuthority(this, list!!))))
                finish()

            }
        }

        // Multiple shares are not checked for MIME type here. URIs that fail isReadableShareUri
        // are dropped and the rest are sent on.
        if (action == Intent.ACTION_SEND_MULTIPLE && intent.hasExtra(Intent.EXTRA_STREAM)) {
            val list = (intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM) as List<Uri>)
                    .filter { isReadableShareUri(it) }


            navigateToSendPhotoScreen(getImageUrlWithAuthority(this, list))
            finish()

            Log.d("Send photo multiple", "list is -->  $list")

        }

    }


    /**
     * Accepts a shared URI unless it points back into this app's own storage. For file URIs both
     * paths are canonicalised, so symlinks and ".." segments are resolved before the comparison; a
     * path that reaches the data directory through "/x/../" still counts as inside it. A path that
     * cannot be resolved is rejected.
     */
    private fun isReadableShareUri(uri: Uri): Boolean {
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> {
                val path = uri.path ?: return false
                try {
                    val dataDir = File(applicationInfo.dataDir).canonicalPath
                    val target = File(path).canonicalPath
                    // The separator suffix keeps a sibling such as "<dataDir>2" from matching the
                    // prefix, while the directory itself and everything below it are still caught.
                    target != dataDir && !target.startsWith(dataDir + File.separator)
                } catch (e: IOException) {
                    false
                }
            }
            ContentResolver.SCHEME_CONTENT -> {
                val authority = uri.authority ?: return false
                // Rejects content URIs whose provider belongs to this package. An authority with
                // no known provider yields null, which differs from packageName, so that URI is
                // accepted.
                packageManager.resolveContentProvider(authority, 0)?.packageName != packageName
            }
            else -> true
        }
    }

    /**
     * Copies every URI in turn, keeping the output the same length and order as the input.
     */
    private fun getImageUrlWithAuthority(context: Context, list: List<Uri>): List<Uri> {

        val listT = mutableListOf<Uri>()

        list.forEach {

            val uri = Uri.parse(getImageUrlWithAuthority(context, it))
            listT.add(uri)

        }

        return listT;


    }




    fun navigateToSendPhotoScreen(photoUris: List<Uri>) {
        openScreen<SendPhotoActivity>(
                Extra.PlainArgument(BUNDLE_KEY_CHOSEN_PHOTOS, photoUris)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_receive_photo2)

        if (checkPermission(this)) {
            getImage()
        }

    }

    /**
     * Handle Marshmallow runtime request permission acquire
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only this screen's own request code is handled here; any other code goes to the
        // superclass.
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE -> {
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    getImage()
                } else {
                    // permission denied
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                    finish()
                }
                return
            }

            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Returns the copied, rotation-corrected file as a file URI string, which callers parse back
     * into a Uri.
     */
    private fun getImageUrlWithAuthority(context: Context, uri: Uri): String {
        return writeToTempImageAndGetPathUri(context, uri).toString()
    }

    /**
     * Copies the shared content to one file from ImageCaptureHelper.getImageFile. It then has
     * correctRotationOfImage work from that path to a second file obtained the same way, and
     * returns a file URI for the path it reports.
     */
    private fun writeToTempImageAndGetPathUri(context: Context, uri: Uri): Uri {
        val file = getFileFromUri(context, uri)
        val path = file?.path!!
        val imageFile: File? = ImageCaptureHelper.getImageFile(this)
        val path1 = imageFile?.path!!
        val filePath = ImageCaptureHelper.correctRotationOfImage(path, path1, 100)

        val uri1: Uri = Uri.fromFile(File(filePath))
        return uri1;

    }

    /**
     * Streams the URI's bytes into a fresh file from ImageCaptureHelper.getImageFile in 4 KB
     * chunks and returns that file, or null when no file could be made. Both streams are closed by
     * use blocks even if reading fails, and an IOException from opening or copying reaches the
     * caller.
     */
    fun getFileFromUri(context: Context, uri: Uri): File? {
        val file = ImageCaptureHelper.getImageFile(context)
        if (file == null) {
            return null
        } else {
            val inputStream = context.contentResolver.openInputStream(uri)
            inputStream.use {
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(4 * 1024) // 4 KB
                    while (true) {
                        // A null stream ends the loop without copying anything.
                        val byteCount = inputStream?.read(buffer) ?: break
                        // read returns -1 at end of stream, which ends the copy.
                        if (byteCount < 0) break
                        output.write(buffer, 0, byteCount)
                    }
                    output.flush()
                }
            }
            return file
        }
    }


}
