/*
 * Runs the account screen. Building the presenter loads the user's account data, shows it and
 * keeps a local copy; edits and avatar changes are validated and sent through the interactor, and
 * a successful update replaces that copy and refreshes the view. A gallery pick gets a persistable
 * read grant, is copied into an image file, and a rotation-corrected copy becomes the new avatar
 * URI, which is saved through the same update path. The permission callbacks reopen the gallery or
 * the camera depending on isGalleryLastClicked, and sign-out resets app state before the view
 * leaves the screen. Async work uses IO schedulers and is tracked in disposables.
 */
package com.galbetra.loop.mobile.android.screens.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.galbetra.loop.mobile.android.ImageCaptureHelper
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.PermissionHelper
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.getSimpleClassName
import com.galbetra.loop.mobile.android.extensions.logE
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.containsSpecialCharacters
import com.galbetra.loop.mobile.android.screens.auth.CredentialsValidator
import com.instabug.crash.CrashReporting
import com.instabug.library.Instabug

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.subscribeBy

import java.io.File
import java.io.FileOutputStream

class AccountPresenter(private val activity: AccountActivity,
                       private val interactor: AccountContracts.Interactor,
                       router: AccountContracts.Router,
                       private val credentialsValidator: CredentialsValidator)
    : MvpPresenter<AccountContracts.View, AccountContracts.Router>(router),
        AccountContracts.Presenter, PermissionHelper.ResultListener {

    /**
     * Starts as an empty model. It is replaced by the fetched name and email and by each
     * successful update, and avatar changes are copied onto it.
     */
    private var userAccountData = UserAccountModel()
    /**
     * Picks what onPermissionGranted reopens: true means the gallery and false the camera. Nothing
     * in this class changes it, so it stays on the gallery unless set from outside.
     */
    var isGalleryLastClicked = true

    init {
        // Loading starts as soon as the presenter is constructed.
        fetchUserAccountData()
    }

    override fun onPermissionDeniedOnce() {
    }

    override fun onPermissionDeniedPermanently() {
    }

    /**
     * Only a true result acts; false shows no toast and leaves the stored data and the view
     * unchanged. isOnBack chooses between a full account refresh and resetting just the three text
     * fields.
     */
    private fun applyAccountUpdateResult(success: Boolean, userAccountModel: UserAccountModel, isOnBack: Boolean) {
        if (success) {
            Toast.makeText(activity, activity.getString(R.string.profile_updated_successfully), Toast.LENGTH_SHORT).show()
            rememberAccountData(userAccountModel)
            if (isOnBack) {
                performUiAction { it.showUpdatedUserAccountData(userAccountModel) }
            } else {
                performUiAction {
                    it.setFirstName(userAccountModel.firstName)
                    it.setLastName(userAccountModel.lastName)
                    it.setEmail(userAccountModel.email)
                }
            }
        }
    }

    private fun applyPhotoTakeResponse(intentResult: Intent) {
        // Masking keeps only the read-grant bit from the intent flags, so the persistable
        // permission asked for matches what was granted; the data!! calls throw if the intent
        // carries no URI.
        val takeFlag = intentResult.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION
        activity.contentResolver.takePersistableUriPermission(intentResult.data!!, takeFlag)
        val imageUrlWithAuthority = getImageUrlWithAuthority(activity, intentResult.data!!)
        applyPhotoToAvatar(Uri.parse(imageUrlWithAuthority))
    }

    /**
     * The view shows the new avatar before the save runs, and the save passes isOnBack false, so
     * the text fields are reset from the saved model.
     */
    fun applyPhotoToAvatar(uri : Uri?) {
        hidePhotoChoiceDialog()
        performUiAction { it.setUserAvatar(uri) }
        // Uri.decode turns percent escapes back into characters, so the model stores the decoded
        // form of the URI text.
        val avatarUri = Uri.decode(uri.toString())
        userAccountData = UserAccountModel.copy(userAccountData, newAvatarUri = avatarUri)
        updateAccountData(userAccountData, false)
    }

    private fun fetchUserAccountData() {
        // doOnSuccess shows the data before the subscriber stores it; an error goes to crash
        // reporting and leaves userAccountData empty.
        disposables.handle(interactor.fetchUserData()
                .applyIoSchedulers()
                .doOnSuccess(this::showUserAccountData)
                .subscribeBy(CrashReporting::reportException, ::saveUserAccountData))
    }

    private fun goToSplashScreen() {
        // State is cleared and the repository manager rebuilt before the view transition runs.
        Instabug.disable()
        LoopMobileApp.instance.clearSharedPreference()
        LoopMobileApp.instance.initRepositoryManager()
        uiTransition { it.signoutFromLoopMobile() }
    }

    private fun hidePhotoChoiceDialog() {
        performUiAction {
            it.hidePhotoChoiceDialog()
            it.unblurView()
        }
    }

    private fun hideRequestProgress() {
        performUiAction { it.hideProgress() }
    }

    /**
     * A name passes only if it is not blank and has no characters flagged by
     * containsSpecialCharacters; for example "   " fails on the blank check.
     */
    private fun isValidName(name: String) = !name.containsSpecialCharacters() && !name.isBlank()

    private fun onDialogGetFromGalleryClick() {
        disposables.handle(interactor.getPhotoFromGallery()
                .applyIoSchedulers()
                .subscribeBy({ it.logE(getSimpleClassName()) }, this@AccountPresenter::applyPhotoTakeResponse))
    }
    override fun onDialogTakePhotoClick() = performUiAction { it.launchCameraApp() }

    override fun onDialogCancelClick() = hidePhotoChoiceDialog()

    /**
     * Called after the permission is granted and repeats the action the user last chose.
     */
    override fun onPermissionGranted() {
        if (isGalleryLastClicked) {
            onDialogGetFromGalleryClick()
        } else {
            onDialogTakePhotoClick()
        }
    }

    override fun onPhotoTaken(uri: Uri?) = applyPhotoToAvatar(uri)

    override fun onShouldShowRationale() = performUiAction { it.showRationaleDialog() }

    /**
     * doFinally hides the progress on success, error or disposal, but only a completed sign-out
     * goes to goToSplashScreen.
     */
    override fun onSignoutClicked(email: String) {
        disposables.handle(interactor.signUserOut(activity, email)
                .applyIoSchedulers()
                .doOnSubscribe { performUiAction { it.showProgress() } }
                .doFinally { performUiAction { it.hideProgress() } }
                .subscribeBy(CrashReporting::reportException, this::goToSplashScreen))
    }

    override fun onAvatarChangeItemClicked() = showPhotoChoiceDialog()

    private fun rememberAccountData(userAccountData : UserAccountModel) {
        this.userAccountData = userAccountData
    }

    private fun saveUserAccountData(userData: UserAccountModel) {
        // Only first name, last name and email are kept; every other field takes the model's
        // default.
        rememberAccountData(UserAccountModel(firstName = userData.firstName, lastName = userData.lastName, email = userData.email))
    }

    private fun showInvalidInputError() = performUiAction { it.showInvalidInputError() }

    private fun showPhotoChoiceDialog() = performUiAction {
        it.blurView()
        it.showPhotoChoiceDialog()
    }

    private fun showRequestProgress() = performUiAction { it.showProgress() }

    private fun showUserAccountData(userData: UserAccountModel) {
        performUiAction { it.showUserAccountData(userData) }
    }

    /**
     * The content is copied into one image file, and a rotation-corrected copy is written to a
     * second file whose path becomes a file URI; each !! throws if a file cannot be obtained.
     */
    private fun writeToTempImageAndGetPathUri(context: Context, uri: Uri): Uri {
        val srcFile = getFileFromUri(context, uri)?.path!!
        val dstFile = ImageCaptureHelper.getImageFile(activity)?.path!!
        val rotatedImageFile = ImageCaptureHelper.correctRotationOfImage(srcFile, dstFile, 100)
        return Uri.fromFile(File(rotatedImageFile))
    }

    /**
     * Returns null without reading when no image file is available; otherwise the stream is copied
     * into that file in 4096-byte chunks.
     */
    fun getFileFromUri(context: Context, uri: Uri): File? {
        var outputFile: File? = null
        outputFile = ImageCaptureHelper.getImageFile(context)

        outputFile?.let {
            val inputStream = context.contentResolver.openInputStream(uri)
            inputStream.use { sourceStream ->
                FileOutputStream(outputFile).use { outputStream ->
                    val buf = ByteArray(4096)
                    do {
                        // read returns the number of bytes read, or -1 at the end of the stream.
                        val numRead = sourceStream?.read(buf) ?: break
                        if (numRead != null) {
                            // A negative count marks end of stream, which ends the loop; a
                            // missing stream ends it too.
                            if (numRead < 0) {
                                outputStream.flush()
                                break
                            }
                            // Only numRead bytes are written because the last chunk can be
                            // partial: 10000 bytes arrive as 4096, 4096, then 1808, followed by
                            // -1.
                            outputStream.write(buf, 0, numRead)
                        }
                    } while (true)
                }
            }
        }
        return outputFile
    }

    fun getImageUrlWithAuthority(context: Context, uri: Uri): String {
        return writeToTempImageAndGetPathUri(context, uri).toString()
    }

    fun updateAccountData(userAccountModel: UserAccountModel, isOnBack : Boolean) {
        // All three checks must pass before any request is sent; otherwise only the input error is
        // shown.
        if (isValidName(userAccountModel.firstName)
                && isValidName(userAccountModel.lastName)
                && credentialsValidator.isEmailValid(userAccountModel.email)) {
            disposables.handle(interactor.updateUserAccountData(userAccountModel)
                    .applyIoSchedulers()
                    .doOnSubscribe { showRequestProgress() }
                    .doAfterTerminate { hideRequestProgress() }
                    .subscribeBy({ it.logE(getSimpleClassName()) }, { applyAccountUpdateResult(it, userAccountModel, isOnBack) }))
        } else {
            showInvalidInputError()
        }

    }
}
