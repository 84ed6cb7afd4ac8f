/*
 * Runs a profile setup screen where the user types a first and last name and sets an avatar photo
 * from the camera or the gallery, gated by a storage read permission. The activity is the View of
 * an MVP trio: it forwards clicks and text changes to PersonalizationPresenter, and the presenter
 * calls back into it to toggle the proceed button, show progress or errors, and launch the camera.
 * Starting values come from the intent extras when there are any, otherwise from names and a photo
 * kept in string preferences. PermissionHelper is attached only between onStart and onStop, and
 * prepareViews must create the photo dialog before anything shows or dismisses it.
 */
package com.galbetra.loop.mobile.android.screens.personalization

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.PermissionHelper
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.GlideRequestListener
import com.galbetra.loop.mobile.android.extensions.disable
import com.galbetra.loop.mobile.android.extensions.enable
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.limitInputToName
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.setOnTextChangedListener
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.extensions.trimmedText
import com.galbetra.loop.mobile.android.screens.customCamera.CustomCameraActivity
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.ICallBack
import com.nispok.snackbar.Snackbar
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_personalization.*
import java.io.File

/**
 * Keys a caller puts into the launching intent; populateUserData reads them.
 */
const val BUNDLE_KEY_FIRST_NAME = "first_name"
const val BUNDLE_KEY_LAST_NAME = "last_name"
const val BUNDLE_KEY_USER_PHOTO_URI = "user_profile_photo"
/**
 * onActivityResult uses these codes to tell a gallery pick from a camera capture.
 */
const val FETCH_FROM_GALLERY_REQUEST_CODE = 2
const val TAKE_PHOTO_REQUEST_CODE = 1

class PersonalizationActivity :
    MvpActivity<PersonalizationContracts.View, PersonalizationContracts.Router, PersonalizationPresenter>(),
    PersonalizationContracts.View {
  private lateinit var photoChoiceDialog: PhotoChoiceDialog
  private var permissionHelper: PermissionHelper = PermissionHelper()
  /**
   * Delegated to stringPref with an empty default; submit writes the names, and
   * displayCachedProfileData reads them when the intent has no extras.
   */
  var firstNameDelegate by stringPref("user_first_name", "")
  var lastNameDelegate by stringPref("user_last_name", "")
  var userPhotoDelegate by stringPref("user_photo", "")

  override val layoutRes: Int = R.layout.activity_personalization

  /**
   * The presenter gets an interactor wrapping an ImageProvider, a router, and this activity.
   */
  override fun createPresenter(): PersonalizationPresenter =
      PersonalizationPresenter(
          PersonalizationContracts.Interactor.create(
              imageProvider = ImageProvider(this, "CREATE_CHANNEL_ACTIVITY")),
          PersonalizationRouter(activity = this),
          activity = this)

  /**
   * The Glide listener swaps visibility: a successful load hides the add button and shows the
   * avatar, and a failed load does the reverse.
   */
  override fun setUserAvatar(photoUrl: String) {
    userAvatar.loadImage(photoUrl = photoUrl, listener = GlideRequestListener(
        onResourceReadyActions = {
          add.remove()
          userAvatar.show()
        },
        onLoadFailedActions = {
          add.show()
          userAvatar.remove()
        }
    ))
  }

  /**
   * The permission request goes out only when the user taps through the pre-prompt's callback.
   */
  override fun showRationaleDialog() {
    AppUtils.showPhotoPrePrompt(this, object : ICallBack {
      override fun onClick() {
        permissionHelper.requestReadExternalStoragePermission()
      }
    })
  }

  override fun showPhotoChoiceDialog() {
    photoChoiceDialog.show()
  }

  /**
   * Blurring is a no-op on this screen, as is unblurView.
   */
  override fun blurView() {
    // do nothing
  }

  override fun unblurView() {
    // do nothing
  }

  override fun enableProceedButton() {
    submitPersonalDataButton.enable()
    // The drawable changes with the enabled state, so the faded background marks the disabled
    // button.
    submitPersonalDataButton.background = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_register_now)
  }

  override fun disableProceedButton() {
    submitPersonalDataButton.disable()
    submitPersonalDataButton.background = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_register_now_faded)
  }

  override fun showProgress() {
    inProgressPersonalization.show()
  }

  override fun hideProgress() {
    inProgressPersonalization.hide()
  }

  /**
   * Returns quietly if the content view is missing; a null message falls back to the generic error
   * string, shown in a red Snackbar.
   */
  override fun showError(message: String?) {
    val decorView = window.decorView
    val view = decorView.findViewById<View>(android.R.id.content) ?: return
    val errorMessage: String = message ?: getString(R.string.unknown_error_occurred)
    Snackbar.with(this).apply {
      text(errorMessage)
      color(Color.RED)
      show(this@PersonalizationActivity)
    }
  }

  /**
   * Any extras at all take priority over the cache, even if the name keys are missing, in which
   * case the fields get empty strings; the avatar is set only when the photo key is present.
   */
  private fun populateUserData() {
    val extras = intent.extras
    if (extras != null) {
      extras.run {
        val firstName: String = getString(BUNDLE_KEY_FIRST_NAME, "")
        val lastName: String = getString(BUNDLE_KEY_LAST_NAME, "")
        val userPhotoUri: String? = getString(BUNDLE_KEY_USER_PHOTO_URI, null)
        if (userPhotoUri != null) {
          setUserAvatar(userPhotoUri)
        }
        firstNameEditText.setText(firstName)
        lastNameEditText.setText(lastName)
      }
    } else {
      displayCachedProfileData()
    }
  }

  private fun displayCachedProfileData() {
    val firstName = firstNameDelegate
    val lastName = lastNameDelegate

    // Each cached name is set and the cursor is placed at its end, so typing continues after the
    // text.
    firstNameEditText.apply {
      setText(firstName)
      setSelection(firstNameEditText.text.length)
    }
    lastNameEditText.apply {
      setText(lastName)
      setSelection(lastNameEditText.text.length)
    }
    // Loads the cached photo with no listener, so the add button's visibility is left as it was.
    userAvatar.loadImage(userPhotoDelegate)
  }

  private fun prepareViews() {
    userAvatar.setOnClickListener { presenter.onUserAvatarClicked() }
    iv_back.setOnClickListener { onBackPressed() }
    add.setOnClickListener { presenter.onUserAvatarClicked() }
    // Hides the keyboard if a view has focus, then stores the trimmed names in preferences before
    // the presenter gets them, so the cache updates even if submission later fails.
    submitPersonalDataButton.setOnClickListener {
      if (currentFocus != null) {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
      }

      firstNameDelegate = firstNameEditText.trimmedText()
      lastNameDelegate = lastNameEditText.trimmedText()

      presenter.onSubmitDataButtonClicked(firstNameEditText.trimmedText(),
          lastNameEditText.trimmedText())
    }

    firstNameEditText.run {
      setOnTextChangedListener { presenter.onFirstNameTextChanged(this.trimmedText()) }
      limitInputToName()
    }
    lastNameEditText.run {
      setOnTextChangedListener { presenter.onLastNameTextChanged(this.trimmedText()) }
      limitInputToName()
    }

    // Each choice records the gallery flag on the presenter first, because
    // handlePhotoGalleryPermission reads it to decide between gallery and camera.
    photoChoiceDialog = PhotoChoiceDialog(
        context = this,
        onTakePhotoClick = { presenter.isGalleryLastClicked = false; handlePhotoGalleryPermission() },
        onFromGalleryClick = { presenter.isGalleryLastClicked = true; handlePhotoGalleryPermission() },
        onCancelClick = { presenter.onDialogCancelClick() }
    )
  }

  /**
   * prepareViews runs first so the text listeners and the dialog exist before populateUserData
   * fills the fields.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    prepareViews()
    populateUserData()
  }

  override fun onStart() {
    super.onStart()
    permissionHelper.attachActivity(activity = this)
  }

  /**
   * The helper is detached before super.onStop, matching the attach after super.onStart.
   */
  override fun onStop() {
    permissionHelper.detachActivity()
    super.onStop()
  }

  /**
   * Dismisses the dialog and unregisters a receiver through a new ImageProvider instance before
   * the activity is torn down.
   */
  override fun onDestroy() {
    hidePhotoChoiceDialog()
    ImageProvider(this).unRegiterReceiver()
    super.onDestroy()
  }

  override fun hidePhotoChoiceDialog() {
    photoChoiceDialog.dismiss()
  }

  // Picks from the gallery or opens the camera, depending on the last dialog choice
  private fun handlePhotoGalleryPermission() {
    // Both the gallery and camera paths need the storage read permission; if it is missing, the
    // presenter handles the rationale case, and otherwise the permission is requested directly.
    if (permissionHelper.isReadExternalStoragePermissionGranted()) {
      if (presenter.isGalleryLastClicked) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, FETCH_FROM_GALLERY_REQUEST_CODE)
      } else {
        presenter.onDialogTakePhotoClick()
      }
    } else if (permissionHelper.shouldShowReadExternalStoragePermissionRationale()) {
      presenter.onShouldShowRationale()
    } else {
      permissionHelper.requestReadExternalStoragePermission()
    }
  }

  /**
   * The result comes back to onActivityResult under TAKE_PHOTO_REQUEST_CODE.
   */
  override fun launchCameraApp() {
    val intent = Intent(this, CustomCameraActivity::class.java)
    startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE)
  }

  /**
   * A camera result carries a file path extra that becomes a file Uri, and a missing or empty path
   * is ignored; a gallery result's content Uri goes through getImageUrlWithAuthority and is parsed
   * again before it is applied; results that are not RESULT_OK are dropped.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
      if (resultCode == RESULT_OK && data != null) {
        if (!TextUtils.isEmpty(data.getStringExtra(AppUtils.FILE_PATH))) {
          var file: File = File(data.getStringExtra(AppUtils.FILE_PATH))
          presenter.onPhotoTaken(Uri.fromFile(file))
        }
      }
    } else if (resultCode == Activity.RESULT_OK && requestCode == FETCH_FROM_GALLERY_REQUEST_CODE) {
      val uri: Uri = data?.data!!
      presenter.applyPhotoToAvatar(view = this,
          avatarUri = Uri.parse(presenter.getImageUrlWithAuthority(this, uri)))
    }
  }

  /**
   * Grant handling is delegated to PermissionHelper, which reports the outcome to the presenter as
   * its listener.
   */
  override fun onRequestPermissionsResult(requestCode: Int,
      permissions: Array<out String>,
      grantResults: IntArray) {
    permissionHelper.onRequestReadExternalStoragePermissionResult(
        requestCode = requestCode,
        permissions = permissions,
        grantResults = grantResults,
        resultListener = presenter)
  }
}
