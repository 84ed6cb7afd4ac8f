/*
 * Shows a three-button dialog for taking a photo, choosing one from the gallery, or cancelling,
 * and passes each choice to its callback. The dialog never dismisses itself; closing it is left to
 * the code behind the callbacks.
 */
package com.galbetra.loop.mobile.android.screens.personalization

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.galbetra.loop.mobile.android.R
import kotlinx.android.synthetic.main.dialog_photo_choice.*

class PhotoChoiceDialog(
    context: Activity,
    val onTakePhotoClick: () -> Unit,
    val onFromGalleryClick: () -> Unit,
    val onCancelClick: () -> Unit
) : Dialog(context, R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_photo_choice)
        setUpView()
        setButtonsClickListeners()
    }

    override fun onBackPressed() {
        // Super is not called, so Back does not close the dialog and only reports a cancel.
        onCancelClick()
    }

    private fun setUpView() {
        // Replaces the theme's window background with a transparent one, so only the layout draws.
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    private fun setButtonsClickListeners() {
        // The synthetic view references resolve only after setContentView, which is why onCreate
        // calls this last.
        takePhotoButton.setOnClickListener { onTakePhotoClick() }
        getFromGalleryButton.setOnClickListener { onFromGalleryClick() }
        cancelButton.setOnClickListener { onCancelClick() }
    }
}
