/*
 * Collects a channel name in a dialog and hands it to the presenter, which creates the channel and
 * reports back through the View contract methods. The presenter is built lazily around an
 * interactor wired to the app's repository data providers, attached in onStart and detached in
 * onStop, so its callbacks reach this dialog only while it is started. Views are looked up on the
 * dialog each time they are needed rather than kept in fields. A progress overlay is shown when
 * Create is tapped and hidden again by an error or by dismissal.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomEditText
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.screens.send.photo.SendPhotoContracts

class CreateChannelDialog : androidx.fragment.app.DialogFragment(), CreateChannelDialogContracts.View {

    /**
     * Created on first access, which is the first onStart, so the repository providers are
     * requested only once the dialog is actually shown.
     */
    internal val presenter: CreateChannelDialogPresenter by lazy {
        CreateChannelDialogPresenter(
                CreateChannelDialogInteractor(
                        LoopMobileApp.repositoryManager.createChannelDataProvider(),
                        LoopMobileApp.repositoryManager.createFramesDataProvider()
                )
        )
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart(this)
    }

    /**
     * Hides the overlay before dismissing so that no spinner is left showing.
     */
    override fun dismissDialog() {
        hideProgress()
        dismiss()
    }

    /**
     * Requires the host activity to implement SendPhotoContracts.View; any other host fails the
     * cast at runtime.
     */
    override fun showFrameSelection(frameId: Long) {
        (activity as SendPhotoContracts.View).showFrameSelectionBottomSheet(frameId)
    }

    override fun onStop() {
        // Closes the soft keyboard if some view still has focus, then detaches the presenter so
        // that late results no longer touch this dialog.
        activity?.currentFocus?.let {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity?.currentFocus!!.windowToken, 0)
        }
        presenter.onStop()
        super.onStop()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // The layout is inflated without a parent and becomes the dialog's whole content;
        // setupViews depends on its ids being present.
        dialog.setContentView(View.inflate(context, R.layout.create_channel_bottom_sheet, null))
        setupViews(dialog)
    }

    override fun showError(message: String?) {
        hideProgress()

        // The message is compared with a string resource; when it matches, the field shows the
        // duplicate-channel text instead of the raw message.
        if (message == getString(R.string.already_exist)) {
            dialog?.findViewById<CustomEditText>(R.id.channelName_EditText)
                    ?.setError(getString(R.string.permission_dialog_duplicate_channel))
        } else {
            dialog?.findViewById<CustomEditText>(R.id.channelName_EditText)?.setError(message)
        }
    }

    /**
     * Wires the Cancel and Create buttons and the name field's watcher, then sizes the dialog
     * window.
     */
    private fun setupViews(dialog: Dialog) {
        dialog.findViewById<CustomTextView>(R.id.cancelButton).setOnClickListener {
            presenter.onCancelClicked()
        }


        dialog.findViewById<CustomEditText>(R.id.channelName_EditText).requestFocus()
        dialog.findViewById<CustomEditText>(R.id.channelName_EditText)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                        // Any non-empty text, even a single space, enables Create and colours it;
                        // clearing the field disables it and turns it grey again.
                        if (!TextUtils.isEmpty(p0.toString())) {
                            dialog.findViewById<CustomTextView>(R.id.createButton).isEnabled = true

                            // Context.getColor needs API 23; older versions fall back to the
                            // Resources lookup.
                            val color: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                dialog.context.getColor(R.color.color_00638f)
                            } else {
                                dialog.context.resources.getColor(R.color.color_00638f)
                            }

                            dialog.findViewById<CustomTextView>(R.id.createButton).setTextColor(color)
                        } else {
                            dialog.findViewById<CustomTextView>(R.id.createButton).isEnabled = false

                            val color: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                dialog.context.getColor(R.color.color_b4b4b4)
                            } else {
                                dialog.context.resources.getColor(R.color.color_b4b4b4)
                            }

                            dialog.findViewById<CustomTextView>(R.id.createButton).setTextColor(color)
                        }
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                })

        dialog.findViewById<CustomTextView>(R.id.createButton).setOnClickListener {
            // Hides the keyboard before the overlay appears, then sends the field's text
            // unchanged, without trimming.
            activity?.currentFocus?.let {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(activity?.currentFocus!!.windowToken, 0)
            }
            showProgress()
            val channelName = dialog.findViewById<CustomEditText>(R.id.channelName_EditText).text.toString()
            presenter.onCreateClicked(channelName)
        }

        makeDialogFullscreen()
    }

    /**
     * Called from setupDialog, where the fragment's dialog already exists, so the non-null
     * assertion holds on that path.
     */
    private fun makeDialogFullscreen() {
        val dialog = dialog!!

        // Full screen width, but the height wraps the content.
        dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_create_new_album_dialog)
        // Opens the keyboard together with the dialog, matching the focus requested on the name
        // field.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // Outside taps are ignored, so the dialog closes only through Cancel, a successful create
        // or the system back action.
        dialog.setCanceledOnTouchOutside(false)
    }

    internal fun showProgress() {
        dialog?.findViewById<RelativeLayout>(R.id.inProgressCreateChannel)?.show()
    }

    private fun hideProgress() {
        dialog?.findViewById<RelativeLayout>(R.id.inProgressCreateChannel)?.hide()
    }
}
