/*
 * Backs a profile personalization screen: it tracks the first and last name inputs, lets the user
 * pick an avatar from the gallery or camera, and uploads the name and avatar through the
 * interactor. A successful upload starts a chain: channels are observed, each channel emission
 * fetches frames, and the frames result picks the next screen from whether channels and frames are
 * empty. Every view call goes through performUiAction, and every subscription is added to
 * disposables. isGalleryLastClicked decides which picker runs again once a permission is granted.
 */
package com.galbetra.loop.mobile.android.screens.personalization

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galbetra.loop.mobile.android.ImageCaptureHelper
import com.galbetra.loop.mobile.android.PermissionHelper
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.getSimpleClassName
import com.galbetra.loop.mobile.android.extensions.logE
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.containsSpecialCharacters
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import java.io.FileOutputStream

class PersonalizationPresenter(val interactor: PersonalizationContracts.Interactor, val router: PersonalizationContracts.Router?, private val activity: PersonalizationActivity) : MvpPresenter<PersonalizationContracts.View, PersonalizationContracts.Router>(router), PersonalizationContracts.Presenter, PermissionHelper.ResultListener {

    private var avatarUri: Uri? = null
    /**
     * Read only by onPermissionGranted; true means the gallery picker runs again, false means the
     * camera runs.
     */
    var isGalleryLastClicked: Boolean = true
    private var channels: List<Channel>? = null
    private var frames: List<Frame>? = null
    private var firstNameInputText: String = ""
    private var lastNameInputText: String = ""

    init {
        // The channel download starts as soon as the presenter is built, before any view action.
        interactor.downloadChannelAndSave()
        channels = ArrayList()
        frames = ArrayList()
    }

    /**
     * Copies the content behind the URI into an image file, writes a rotation-corrected copy, and
     * returns that copy's file URI as a string.
     */
    fun getImageUrlWithAuthority(context: Context, uri: Uri): String {
        return writeToTempImageAndGetPathUri(context, uri).toString()
    }

    override fun onUserAvatarClicked() {
        showPhotoChoiceDialog()
    }

    override fun onDialogGetFromGalleryClick() {
        // The picked image arrives as an Intent and goes to applyPhotoTakeResponse; a failure is
        // only logged, so the dialog stays open.
        disposables.handle(interactor.getPhotoFromGallery()
                .applyIoSchedulers()
                .subscribeBy(
                        onError = { logE(it, getSimpleClassName(this)) },
                        onSuccess = this::applyPhotoTakeResponse
                ))
    }

    override fun onDialogTakePhotoClick() {
        performUiAction {
            it.launchCameraApp()
        }
    }

    override fun onPermissionDeniedPermanently() {
    }

    override fun onPermissionGranted() {
        // Repeats whichever picker the user chose before the permission prompt interrupted it.
        if (isGalleryLastClicked) onDialogGetFromGalleryClick() else onDialogTakePhotoClick()
    }

    override fun onPermissionDeniedOnce() {
    }

    override fun onDialogCancelClick() {
        performUiAction {
            it.hidePhotoChoiceDialog()
            it.unblurView()
        }
    }

    override fun onSubmitDataButtonClicked(firstName: String, lastName: String) {
        // Both names are trimmed and joined with a slash, so " Ann " and "Lee" become "Ann/Lee";
        // avatarUri is null if no photo was chosen.
        disposables.handle(interactor.updateUserProfileData("${firstName.trim()}/${lastName.trim()}", avatarUri)
                .applyIoSchedulers()
                .doOnSubscribe { showProgress() }
                .subscribeBy(
                        onError = { performUiAction { it.showError("Data error") } },
                        onSuccess = this::applyUserProfileUpdateResponse))
    }

    override fun onPhotoTaken(uri: Uri?) {
        performUiAction {
            applyPhotoToAvatar(it, uri)
        }
    }

    override fun onShouldShowRationale() {
        performUiAction {
            it.showRationaleDialog()
        }
    }

    override fun onFirstNameTextChanged(text: String) {
        firstNameInputText = text
        manageSubmitButtonState()
    }

    override fun onLastNameTextChanged(text: String) {
        lastNameInputText = text
        manageSubmitButtonState()
    }

    private fun observeChannels() {

        // The progress indicator is hidden on every emission, error and completion. Each emission
        // leads on to a new frames fetch.
        disposables.handle(
                interactor.observeChannels()
                        .applyIoSchedulers()
                        .doOnSubscribe { performUiAction { it.showProgress() } }
                        .doOnError { performUiAction { it.hideProgress() } }
                        .doOnNext { performUiAction { it.hideProgress() } }
                        .doOnComplete { performUiAction { it.hideProgress() } }
                        .subscribeBy(
                                onError = { printStackTrace(it) },
                                onNext = this::refreshChannelsOnView
                        ))
    }

    private fun refreshChannelsOnView(channelList: List<Channel>) {
        channels = channelList

        // Each channel emission fetches frames again, which in turn navigates again.
        getFrames()
    }

    private fun getFrames() {
        disposables.handle(
                interactor.getFrames()
                        .applyIoSchedulers()
                        .doOnSubscribe { performUiAction { it.showProgress() } }
                        .doOnError { performUiAction { it.hideProgress() } }
                        .doOnSuccess { performUiAction { it.hideProgress() } }
                        .doAfterTerminate { performUiAction { it.hideProgress() } }
                        .subscribeBy(
                                onError = { printStackTrace(it) },
                                onSuccess = this::showFrames
                        ))
    }

    /**
     * On success the progress indicator stays up, because observeChannels shows and hides it
     * itself.
     */
    private fun applyUserProfileUpdateResponse(isSuccess: Boolean) {
        if (isSuccess) {
            observeChannels()
        } else {
            hideProgress()
            performUiAction {
                it.showError("Data upload failed")
            }
        }
    }

    private fun applyPhotoTakeResponse(intent: Intent) {

        performUiAction {
            // Only the read-grant bit of the result intent's flags is kept, and that permission is
            // persisted so the URI stays readable at submit time. intent.data!! throws if the
            // result carries no URI.
            val takeFlags: Int = intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION

            activity.contentResolver.takePersistableUriPermission(intent.data!!, takeFlags)

            applyPhotoToAvatar(it, intent.data)
        }
    }

    fun applyPhotoToAvatar(view: PersonalizationContracts.View, avatarUri: Uri?) {
        // Stored here so onSubmitDataButtonClicked sends the latest chosen avatar.
        this.avatarUri = avatarUri
        view.hidePhotoChoiceDialog()
        view.unblurView()
        view.setUserAvatar(avatarUri.toString())
    }

    private fun showFrames(framesList: List<Frame>) {
        frames = framesList

        hideProgress()
        // The routing works like this: no channels and no frames go to the welcome screen; no
        // channels but at least one frame go to complete setup; any channels go to home. For
        // example, 0 channels and 2 frames lead to complete setup.
        if ((channels?.size == 0 || channels == null) && (frames == null || (frames != null && frames?.size == 0))) {
            router?.navigateToWelcomeScreen()
        } else if ((channels?.size == 0 || channels == null) && (frames != null && frames?.size!! > 0)) {
            router?.navigateToCompleteSetupScreen()
        } else {
            router?.navigateToHomeScreen()
        }
    }

    private fun showPhotoChoiceDialog() {
        performUiAction {
            it.showPhotoChoiceDialog()
            it.blurView()
        }
    }

    private fun manageSubmitButtonState() {
        performUiAction {
            // Called after every keystroke in either field, so the button always reflects the
            // current pair of inputs.
            if (isValidNameInput()) it.enableProceedButton() else it.disableProceedButton()
        }
    }

    /**
     * Each name must be non-blank and must fail containsSpecialCharacters, so a valid first name
     * with a blank last name keeps the button disabled.
     */
    private fun isValidNameInput(): Boolean = !firstNameInputText.isBlank() && !lastNameInputText.isBlank() && !firstNameInputText.containsSpecialCharacters() && !lastNameInputText.containsSpecialCharacters()

    private fun showProgress() {
        performUiAction {
            it.showProgress()
        }
    }

    private fun hideProgress() {
        performUiAction {
            it.hideProgress()
        }
    }

    /* Utility methods */
    private fun writeToTempImageAndGetPathUri(context: Context, uri: Uri): Uri {
        // The URI is first copied into one image file, and the rotation-corrected result goes into
        // a second file from getImageFile. A null from either file lookup throws through the !!
        // operators.
        return Uri.fromFile(File(ImageCaptureHelper.correctRotationOfImage(getFileFromUri(context, uri)?.path!!, (ImageCaptureHelper.getImageFile(activity))?.path!!, 100)))
    }

    fun getFileFromUri(context: Context, uri: Uri): File? {
        // If no destination file can be provided, nothing is copied and null is returned.
        val destinationFile: File? = ImageCaptureHelper.getImageFile(context)

        destinationFile?.let { dstFile ->
            context.contentResolver.openInputStream(uri).use { input ->
                FileOutputStream(dstFile).use { output ->
                    val buffer = ByteArray(4 * 1024)
                    // Copies in 4 KiB chunks until the stream reports its end.
                    while (true) {
                        // Without a readable stream there is nothing to copy
                        val read = input?.read(buffer) ?: break
                        // A negative count marks the end of the stream, so the output is flushed
                        // and the loop ends.
                        if (read < 0) {
                            output.flush()
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                }
            }
            // The stream and the file are both closed by use before the file is returned.
            return destinationFile
        }
        return null
    }

}
