/*
 * Runs the setup screen whose OK button asks for gallery photos, and shows a permission-denied
 * dialog when the presenter asks for it. createPresenter builds an ImageProvider, keeps it in a
 * field, wraps it in the interactor and pairs it with a router. onDestroy reads that field, so
 * createPresenter must run before it, or the lateinit read throws.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop

import android.app.AlertDialog
import android.os.Bundle

import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView

class GetSomePhotoOnLoopActivity : MvpActivity<GetSomePhotoOnLoopContracts.View, GetSomePhotoOnLoopContracts.Router, GetSomePhotoOnLoopPresenter>(),
    GetSomePhotoOnLoopContracts.View {
    override val layoutRes = R.layout.activity_add_photo_loop




    override fun createPresenter(): GetSomePhotoOnLoopPresenter {
        // The also block stores the interactor's own provider instance, so the one released later
        // is the same one used to fetch.
        val interactor = GetSomePhotoOnLoopContracts.Interactor.create(ImageProvider(this, "CREATE_CHANNEL_ACTIVITY").also { imageProvider = it })
        val router = GetSomePhotoOnLoopRouter(this)
        return GetSomePhotoOnLoopPresenter(interactor, router)
    }

    /**
     * The OK button has a null listener, so tapping it only dismisses the dialog.
     */
    override fun showSendPhotoPermissionDeniedDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.permission_dialog_send_photo_message)
            .setTitle(R.string.permission_denial)
            .setPositiveButton(R.string.ok, null)
            .create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters through the ImageProvider given to the presenter, the one that registered it.
        imageProvider.unRegiterReceiver()
    }

    private lateinit var imageProvider: ImageProvider

    private fun setView() {
        // Each tap starts a new fetch through the presenter.
        findViewById<CustomTextView>(R.id.onOkay).setOnClickListener {
            presenter.gotoSelectPhotosForChannel()
        }
    }
}
