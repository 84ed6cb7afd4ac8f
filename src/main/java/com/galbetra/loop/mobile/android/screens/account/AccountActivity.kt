/*
 * Edits the signed-in user's first name, last name, email and avatar, and offers sign-out, as the
 * view half of an MVP screen whose AccountPresenter gets all clicks, edits and picked photos.
 * Baseline values for the three text fields are taken when account data is shown and again after
 * each submit. Leaving the screen compares the fields with them: an unchanged form closes at once,
 * while a changed one is submitted with forceNavigateBack set and closes only when the presenter
 * calls showUpdatedUserAccountData. Camera and gallery avatar picks both pass a read-storage
 * permission check, then come back through onActivityResult with request codes 1 and 2.
 */
package com.galbetra.loop.mobile.android.screens.account

import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.provider.MediaStore
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.PermissionHelper
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.extensions.text
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.screens.auth.CredentialsValidator
import com.galbetra.loop.mobile.android.screens.customCamera.CustomCameraActivity
import com.galbetra.loop.mobile.android.screens.home.settings.SignOutCaller
import com.galbetra.loop.mobile.android.screens.personalization.PhotoChoiceDialog
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.ICallBack
import com.vlk.multimager.utils.Utils

import kotlinx.android.synthetic.main.activity_account.*

import java.io.File

import retrofit2.CustomServiceCreator

class AccountActivity : MvpActivity<AccountContracts.View, AccountContracts.Router, AccountPresenter>(),
    AccountContracts.View {

    companion object {
        fun start(context: Context) {
            isSharedElementTransition = false
            val intent = Intent(context, AccountActivity::class.java)
            if (isSharedElementTransition) {
                if (context is Activity) {
                    context.startActivity(
                        intent,
                        ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray()).toBundle()
                    )
                } else {
                    // A scene transition animation needs an Activity to build its options, so any
                    // other Context is rejected here.
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
            } else {
                context.startActivity(intent)
            }
        }
    }

    private lateinit var photoChoiceDialog: PhotoChoiceDialog
    private var userAccountModel: UserAccountModel? = null
    override val layoutRes: Int = R.layout.activity_account
    private var permissionHelper: PermissionHelper = PermissionHelper()
    /**
     * These baselines are what onBackPressed compares the inputs with. They are set from loaded
     * data, from the presenter's setters, and after every submit.
     */
    private var initFirstName = ""
    private var initLastName = ""
    private var initEmail = ""

    private fun EditText.dismissFocusAfterInputSubmit(onSubmit: (String) -> Unit) {
        this.setOnEditorActionListener { view, actionId, keyEvent ->
            if (keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                rootLayout.requestFocus()
                onSubmit(this.text())
                this@AccountActivity.hideKeyboard(view.windowToken)
            }
            // Returning false leaves the event unconsumed, so the editor still runs its default
            // handling for the action.
            false
        }
    }

    /**
     * Builds the sign-out collaborator with the email text read at the moment createPresenter
     * runs, plus a push-token handler backed by a Retrofit NotificationsApiService.
     */
    private fun getSignOutCaller() : SignOutCaller {
        return SignOutCaller(
            this, emailInput.text().toString(),
            pushTokenHandler = CustomServiceCreator().create(RetrofitApiInteractor().retrofit, NotificationsApiService::class.java).run {
                PushTokenHandler(this@AccountActivity, this)
            },
            globalDataProvider = LoopMobileApp.repositoryManager.createGlobalDataProvider()
        )
    }

    override fun createPresenter(): AccountPresenter =
        AccountPresenter(
            this,
            AccountContracts.Interactor.create(this, getSignOutCaller()),
            AccountRouter(this),
            CredentialsValidator()
        )

    /**
     * Camera and gallery are both gated by the read-storage permission. isGalleryLastClicked, set
     * by the dialog callbacks, decides which one runs once it is granted.
     */
    private fun handlePhotoGalleryPermission() {
        if (permissionHelper.isReadExternalStoragePermissionGranted()) {
            if (presenter.isGalleryLastClicked) {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Request code 2 marks a gallery pick, which onActivityResult turns into an avatar
                // update.
                startActivityForResult(intent, 2)
            } else presenter.onDialogTakePhotoClick()
        } else if (permissionHelper.shouldShowReadExternalStoragePermissionRationale()) {
            presenter.onShouldShowRationale()
        } else {
            permissionHelper.requestReadExternalStoragePermission()
        }
    }

    private fun hideKeyboard(binder: IBinder) {
        val inputMethodManager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            binder,
            0
        )
        // Besides closing the keyboard now, this keeps the window's soft input hidden when focus
        // changes later.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The toolbar back icon goes through the overridden onBackPressed, so unsaved edits are
        // submitted before the screen closes.
        iv_back.setOnClickListener { onBackPressed() }

        Utils.initToolBar(this@AccountActivity, toolbar, true)

        prepareViews()
    }

    private fun prepareViews() {
        setupInputFields()
        // Gives the sign-out label the theme's pressable background.
        tvSignOutLoop.withRipple()

        changeAvatarItem.setOnClickListener { presenter.onAvatarChangeItemClicked() }
        frameSignOut.setOnClickListener { presenter.onSignoutClicked(emailInput.text.toString()) }
        tvSignOutLoop.setOnClickListener { presenter.onSignoutClicked(emailInput.text.toString()) }

        photoChoiceDialog = PhotoChoiceDialog(this,
            { // onCameraIconClick
                presenter.isGalleryLastClicked = false
                handlePhotoGalleryPermission()
            },
            { // onGalleryIconClick
                presenter.isGalleryLastClicked = true
                handlePhotoGalleryPermission()
            },
            { // onCancelDialogClick
                presenter.onDialogCancelClick()
            }
        )
    }

    /**
     * Pressing Enter or DONE in any field submits all three fields, with no forced navigation
     * afterwards.
     */
    private fun setupInputFields() {
        firstNameInput.dismissFocusAfterInputSubmit {
            submitDataToApi(false)
        }

        lastNameInput.dismissFocusAfterInputSubmit {
            submitDataToApi(false)
        }

        emailInput.dismissFocusAfterInputSubmit {
            submitDataToApi(false)
        }
    }

    /**
     * The model always carries all three current field values, whichever field triggered the
     * submit. The baselines are copied afterwards, so onBackPressed treats the submitted values as
     * saved and does not send them again.
     */
    private fun submitDataToApi(forceNavigateBack: Boolean) {
        presenter.updateAccountData(
            UserAccountModel(
                firstNameInput.text.toString(),
                lastNameInput.text.toString(),
                emailInput.text().toString()
            ), forceNavigateBack
        )
        initFirstName = firstNameInput.text.toString()
        initLastName = lastNameInput.text.toString()
        initEmail = emailInput.text.toString()
    }

    /**
     * Resolves the theme attribute to a drawable resource id and uses it as the background, which
     * gives the standard selectable ripple.
     */
    private fun View.withRipple() {
        val typedValue = TypedValue()
        theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        setBackgroundResource(typedValue.resourceId)
    }

    override fun setUserAvatar(uri: Uri?) {
        changeAvatarImage.loadImage(uri.toString())
    }

    override fun showPhotoChoiceDialog() {
        photoChoiceDialog.show()
    }

    override fun hidePhotoChoiceDialog() {
        photoChoiceDialog.dismiss()
    }

    override fun blurView() {
    }

    override fun unblurView() {
    }

    /**
     * Request code 1 marks a camera capture, which onActivityResult reads back as a file path
     * extra.
     */
    override fun launchCameraApp() {
        startActivityForResult(Intent(this, CustomCameraActivity::class.java), 1)
    }

    /**
     * Called after a successful update. It calls the base onBackPressed so the change check is
     * skipped and the screen closes. The baselines already match from submitDataToApi.
     */
    override fun showUpdatedUserAccountData(userAccountModel: UserAccountModel) {
        firstNameInput.setText(userAccountModel.firstName)
        lastNameInput.setText(userAccountModel.lastName)
        emailInput.setText(userAccountModel.email)
        super.onBackPressed()
    }

    /**
     * Keeps the model, fills the fields, and loads the avatar only when its URI string is not
     * blank. The baselines are reset so that an untouched form exits without a submit.
     */
    override fun showUserAccountData(userAccountModel: UserAccountModel) {
        this.userAccountModel = userAccountModel

        this.firstNameInput.setText(userAccountModel.firstName)
        this.lastNameInput.setText(userAccountModel.lastName)
        this.emailInput.setText(userAccountModel.email)
        if (!userAccountModel.avatarUri.isBlank()) {
            changeAvatarImage.loadImage(userAccountModel.avatarUri)
        }
        initFirstName = userAccountModel.firstName
        initLastName = userAccountModel.lastName
        initEmail = userAccountModel.email
    }

    override fun showInvalidInputError() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setMessage(R.string.invalid_account_input_message)
            .setPositiveButton(getString(R.string.ok),
                DialogInterface.OnClickListener { _, _ ->
                    permissionHelper.requestReadExternalStoragePermission()
                })

        dialogBuilder.create()
        dialogBuilder.show()
    }

    /**
     * Confirming the pre-prompt asks for the read-storage permission again.
     */
    override fun showRationaleDialog() {
        AppUtils.showPhotoPrePrompt(this, object : ICallBack {
            override fun onClick() {
                permissionHelper.requestReadExternalStoragePermission()
            }
        })
    }

    override fun showProgress() {
        inProgressActivity.show()
    }

    override fun hideProgress() {
        inProgressActivity.hide()
    }

    /**
     * The helper is attached on every start, before any permission request this screen can make.
     */
    override fun onStart() {
        super.onStart()
        permissionHelper.attachActivity(this)
    }

    /**
     * Permission results go straight to the helper, with the presenter as the receiver of the
     * outcome.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionHelper.onRequestReadExternalStoragePermissionResult(
            requestCode,
            permissions,
            grantResults,
            presenter
        )
    }

    /**
     * Results for other request codes, or results other than RESULT_OK, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A missing intent or an empty file path ends the handling with no avatar change.
            if (data == null || TextUtils.isEmpty(data.getStringExtra(AppUtils.FILE_PATH))) {
                return
            }

            val file = File(data.getStringExtra(AppUtils.FILE_PATH))
            presenter.onPhotoTaken(Uri.fromFile(file))
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            presenter.applyPhotoToAvatar(
                Uri.parse(
                    presenter.getImageUrlWithAuthority(
                        this,
                        data?.data!!
                    )
                )
            )
        }
    }

    /**
     * Unregisters the image receiver through ImageProvider when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImageProvider(this).unRegiterReceiver()
    }

    /**
     * These setters let the presenter move a baseline without changing the visible field, which
     * changes what onBackPressed will count as edited.
     */
    override fun setFirstName(firstName: String) {
        initFirstName = firstName
    }

    override fun setLastName(lastName: String) {
        initLastName = lastName
    }

    override fun setEmail(email: String) {
        initEmail = email
    }

    /**
     * Checks first name, then last name, then email, and submits on the first mismatch. For
     * example, with baseline "Ann" and input "Anna", one submit sends all three fields and the
     * screen stays open until the update callback. If nothing differs, the screen closes normally.
     */
    override fun onBackPressed() {
        if (initFirstName != firstNameInput.text.toString()) {
            submitDataToApi(true)
        } else {
            if (initLastName != lastNameInput.text.toString()) {
                submitDataToApi(true)
            } else {
                if (initEmail != emailInput.text.toString()) {
                    submitDataToApi(true)
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Sends toolbar Up through the same change check and reports it as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
