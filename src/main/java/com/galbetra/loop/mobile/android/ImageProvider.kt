/*
 * Lets an activity pick images and turn them into upload bodies. For the multi-picker path,
 * fetchPhotosFromGallery first obtains storage permission (unless called from complete setup),
 * then registers a local broadcast receiver and starts the picker activity. The receiver collects
 * the picked image URIs, starts the next screen chosen by the broadcast's navigateTo extra, then
 * unregisters itself. getPhotoFromGallery instead uses the system document picker and returns the
 * result intent. The companion helpers read a URI's bytes, file name and MIME type to build an
 * OkHttp request body.
 */
package com.galbetra.loop.mobile.android

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.OpenableColumns
import android.util.TypedValue
import android.webkit.MimeTypeMap

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galbetra.loop.mobile.android.base.DispatchActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.isOk
import com.galbetra.loop.mobile.android.extensions.launchActivity
import com.galbetra.loop.mobile.android.screens.create.channel.CreateChannelActivity
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstchannelPopup.CreateFirstChannelPopupActivity
import com.galbetra.loop.mobile.android.screens.send.photo.SendPhotoActivity
import com.galbetra.loop.mobile.android.utils.AppUtil
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.ICallBack
import com.vlk.multimager.activities.GalleryActivity
import com.vlk.multimager.utils.Image
import com.vlk.multimager.utils.Params
import com.vlk.multimager.utils.Utils

import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

import okhttp3.MediaType
import okhttp3.RequestBody

import rx_activity_result2.RxActivityResult

class ImageProvider(
  private val activity: DispatchActivity
) {

  /**
   * Only local broadcasts with exactly this action reach broadCastReceiver.
   */
  private val intentFilter = IntentFilter("com.galbetra.loop.mobile.android.getgalleryImage")
  /**
   * Empty unless the secondary constructor is used; it reaches the picker through
   * Params.setNavigateTo.
   */
  private var navigateTo:String =""

  constructor(activity: DispatchActivity, navigateTo:String):this(activity){
    this.navigateTo = navigateTo
  }

  companion object {

    /**
     * Reads the DISPLAY_NAME column of the first row and returns fallback when the query gives no
     * cursor or no rows; use closes the cursor either way.
     */
    private fun getContentDisplayName(
      contentResolver: ContentResolver,
      uri: Uri,
      fallback: String
    ): String {
      return contentResolver.query(uri, null, null, null, null)?.use { cursor ->
        // Get resource filename.
        when {
          cursor.moveToNext() -> {
            cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
          }
          else -> fallback
        }
      } ?: fallback
    }

    private fun getFileNameForKnownSchemes(
      contentResolver: ContentResolver,
      uri: Uri,
      fallback: String
    ): String {
      return when (uri.scheme) {
        ContentResolver.SCHEME_CONTENT -> getContentDisplayName(
          contentResolver,
          uri, fallback
        )
        ContentResolver.SCHEME_FILE -> uri.lastPathSegment!!
        else -> fallback
      }
    }

    fun createImageRequestMultiPartBody(
      context: Context, imageUri: Uri, defaultFilename: String
    ): Pair<RequestBody, String> {

      // The whole image is read into memory first, so the body holds the bytes rather than the
      // stream.
      val streamReader = context.contentResolver.openInputStream(imageUri)!!
      val bytes = streamReader.readBytes()
      val filename =
        getFileNameForKnownSchemes(context.contentResolver, imageUri, defaultFilename)
      val mimeType = getMimeType(context, imageUri)

      // The filename is returned beside the body rather than inside it.
      return Pair(RequestBody.create(MediaType.parse(mimeType), bytes), filename)

    }

    fun getMimeType(context: Context, uri: Uri): String {
      val mimeType: String? = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
        context.contentResolver.getType(uri)
      } else {
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase())
      }

      return mimeType ?: "image/jpeg"
    }
  }

  internal fun isGalleryPermissionGranted() =
    ContextCompat.checkSelfPermission(
      activity,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED


  /**
   * Request code 1 here is the value hasUserNowGrantedPermissions checks for.
   */
  internal fun requestPermissions() =
    ActivityCompat.requestPermissions(
      /* activity = */ activity,
      /* permissions = */ galleryPermission,
      /* requestCode = */ 1
    )

  /**
   * Only the first grant result is checked. A null or empty result array counts as not granted.
   */
  private fun hasUserNowGrantedPermissions(
    requestCode: Int,
    permissions: Array<out String>?,
    grantResults: IntArray?
  ) =
    requestCode == 1 &&
      grantResults?.getOrNull(0) == PackageManager.PERMISSION_GRANTED

  private fun fetchAccentColor(): Int {
    val typedValue = TypedValue()

    val styledAttributes =
      activity.obtainStyledAttributes(
        typedValue.data,
        intArrayOf(R.attr.colorAccent)
      )
    // Falls back to 0 when colorAccent does not resolve.
    val color = styledAttributes.getColor(0, 0)

    // The color is read before recycling, because recycle hands the TypedArray back to the
    // framework.
    styledAttributes.recycle()

    return color
  }

  private fun requestGalleryPermissions(): Maybe<Boolean> {
    // Emits true at once when permission is already held. Otherwise nothing is emitted until the
    // user taps through the pre-prompt.
    return Maybe.create<Boolean> { emitter ->
      if (isGalleryPermissionGranted()) {
        emitter.onSuccess(true)

      } else {
        AppUtils.showPhotoPrePrompt(activity,object : ICallBack{
          override fun onClick() {
            // The captor is registered before requestPermissions, so the permission result has a
            // handler when it arrives.
            activity.registerPermissionResultCaptor { uuid, permissions, grantResults ->
              openGalleryIfUserHasNowGrantedPermissions(uuid, permissions, grantResults, emitter)
            }
            requestPermissions()
          }
        })

      }
    }
  }

  private fun openGalleryIfUserHasNowGrantedPermissions(
    uuid: Int,
    permissions: Array<String>,
    grantResults: IntArray,
    emitter: MaybeEmitter<Boolean>
  ) {
    // The captor's first argument is compared with request code 1. A denial emits false, which
    // fetchPhotosFromGallery filters into an empty Maybe.
    emitter.onSuccess(hasUserNowGrantedPermissions(uuid, permissions, grantResults))

  }

  private fun handleGalleryResult(
    requestCode: Int,
    resultCode: Int,
    imageIntent: Intent?,
    emitter: SingleEmitter<List<Uri>>
  ) {

    // Matches request code 2 from initiateMultiPicker. A cancel or any other code leaves the
    // emitter untouched.
    if (resultCode == Activity.RESULT_OK && requestCode == 2) {

      // A missing list yields an empty URI list, not an error.
      val list = imageIntent?.getParcelableArrayListExtra<Image>("BUNDLE_LIST")
      val imageUris = mutableListOf<Uri>()
      list?.forEach {
        imageUris.add(it.uri)
      }

      emitter.onSuccess(imageUris.toList())

    }

  }

  private fun openGallery(channelId: Long, isFromCompleteSetup: Boolean): Single<List<Uri>> {

    return Single.create<List<Uri>> { emitter ->
      // No-op captor; the picked images are delivered through broadCastReceiver.
      activity.registerActivityResultCaptor { _, _, _ -> }

      /**
       * Save the accent color and a darkened variant of it.
       **/

      selectedColor = fetchAccentColor()
      darkenedColor = Utils.getDarkColor(selectedColor)

      initiateMultiPicker(channelId, isFromCompleteSetup)
    }

  }

  private fun initiateMultiPicker(channelId: Long, isFromCompleteSetup: Boolean){
    // The receiver must be registered before the picker starts so that its broadcast is not
    // missed. A launch after a picker that was backed out of replaces that registration, so it is
    // registered once at a time, until it has handled a pick or unRegiterReceiver is called.
    unRegiterReceiver()
    LocalBroadcastManager.getInstance(activity).registerReceiver(broadCastReceiver, intentFilter)
    val i = Intent(activity, GalleryActivity::class.java)
    val params = Params()
    params.setPickerLimit(100000)
    // The toolbar is white and the action button and button text are blue, resolved from app
    // resources.
    params.setToolbarColor(Utils.getColor(activity, R.color.white))
    params.setActionButtonColor(Utils.getColor(activity, R.color.blue))
    params.setButtonTextColor(Utils.getColor(activity, R.color.blue))
    params.setNavigateTo(navigateTo)

    // These extras are the picker's inputs. broadCastReceiver reads channel_id,
    // from_complete_setup and navigateTo from the broadcast intent, not from this one.
    i.putExtra("PARAMS", params)
    i.putExtra("channel_id",channelId)
    i.putExtra("from_complete_setup",isFromCompleteSetup)
    activity.startActivityForResult(i, 2)
  }

  private var broadCastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // The broadcast must carry extras. A null image list simply gives no URIs.
      val list = intent.extras!!.getParcelableArrayList<Image>("BUNDLE_LIST")
      val iurls: MutableList<Uri> = ArrayList()
      if (list != null) {
        for (image in list) {
          iurls.add(image.uri)
        }
      }


      // The target comes from the broadcast, not from the navigateTo field, and is matched by
      // substring. A value matching neither branch launches nothing, but the receiver still
      // unregisters.
      val navigateTo = intent.getStringExtra("navigateTo")
      if(navigateTo?.contains("SEND_PHOTO_ACTIVITY") == true){
        // -1 marks an absent channel id, the same default fetchPhotosFromGallery uses.
        val channel_id = if(intent.hasExtra("channel_id")) intent.getLongExtra("channel_id",-1L) else -1L
        activity.launchActivity<SendPhotoActivity>(
          Extra
            .PlainArgument("channel_id",channel_id)
            ,Extra
            .PlainArgument(AppUtils.BUNDLE_KEY_CHOSEN_PHOTOS,iurls as ArrayList<Uri>)
        )
      }
      else if(navigateTo?.contains("CREATE_CHANNEL_ACTIVITY") == true){

        // True only when the stored just_registed string contains done. A missing preference reads
        // as empty.
        val isFirst = PreferenceManager.getDefaultSharedPreferences(activity).getString("just_registed","")?.contains("done") == true

        // CreateChannelActivity opens only when that flag and AppUtil.showSync are both false.
        // Otherwise the popup opens, without from_complete_setup.
        if(!isFirst && !AppUtil.showSync){
          activity.launchActivity<CreateChannelActivity>(
            Extra
              .PlainArgument(AppUtils.BUNDLE_KEY_CHOSEN_PHOTOS,iurls as ArrayList<Uri>)
              ,Extra
              .PlainArgument(AppUtils.SOURCE,"cameraRoll")
              ,Extra
              .PlainArgument("from_complete_setup",intent.getBooleanExtra("from_complete_setup",false))
          )
        }else{
          activity.launchActivity<CreateFirstChannelPopupActivity>(
            Extra
              .PlainArgument(AppUtils.BUNDLE_KEY_CHOSEN_PHOTOS,iurls as ArrayList<Uri>)
              ,Extra
              .PlainArgument(AppUtils.SOURCE,"cameraRoll")
          )
        }

      }
      // Handled once: the next picker launch registers it again.
      unRegiterReceiver()
    }
  }


  fun createImageRequestMultiPartBody(imageUri: Uri, defaultFilename: String) =
    createImageRequestMultiPartBody(activity, imageUri, defaultFilename)

  /**
   * With isFromCompleteSetup true, the permission step is skipped. Otherwise a denial completes
   * the Maybe empty, because filter drops false.
   */
  fun fetchPhotosFromGallery(channelId: Long = -1, isFromCompleteSetup : Boolean = false): Maybe<List<Uri>> {
    if(isFromCompleteSetup){
      return openGallery(channelId,isFromCompleteSetup).toMaybe()
    }else{
      return requestGalleryPermissions()
        .filter { gotPermission -> gotPermission }
        .flatMap {
          openGallery(channelId,isFromCompleteSetup).toMaybe()
        }
    }
  }

  fun getPhotoFromGallery(): Single<Intent> {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
      // Filter to only show results that can be "opened", such as a
      // file (as opposed to a list of contacts or timezones)
      addCategory(Intent.CATEGORY_OPENABLE)
      // Filter to show only images, using the image MIME data type.
      type = "image/*"

      // The persistable grant allows the chosen URI to be kept across restarts if the caller takes
      // it. Read and write grants are requested with it.
      flags =
        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
          Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
          Intent.FLAG_GRANT_READ_URI_PERMISSION
    }

    // Cancelled results are filtered out, so singleOrError fails with NoSuchElementException when
    // the picker returns without an OK result. data() is the returned intent carrying the chosen
    // URI.
    return RxActivityResult.on(activity)
      .startIntent(intent)
      .filter { it.isOk() }
      .map { it.data() }
      .singleOrError()
  }

  /**
   * LocalBroadcastManager does nothing when the receiver is not registered, which is why this can
   * run before every registration.
   */
  fun unRegiterReceiver(){
    LocalBroadcastManager.getInstance(activity)
      .unregisterReceiver(broadCastReceiver)
  }

}
