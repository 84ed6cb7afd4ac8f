/*
 * Android screen that shows a frame's settings menu on an MVP base. createPresenter reads the
 * Frame from the intent and wires a placeholder FrameSettingsStorage, the interactor and the
 * router into the presenter. Each onResume asks the presenter to refresh settings for that frame.
 * refreshSettingData hands each new storage to the interactor, the activity and the presenter, so
 * all three hold the same instance. Every menu row forwards its click to the presenter, and the
 * companion start builds the launch intent.
 */
package com.galbetra.loop.mobile.android.screens.frames.details

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.setup.bluetooth.BluetoothStateControllerImpl
import com.vlk.multimager.utils.Utils
import kotlinx.android.synthetic.main.activity_frame_settings.*

class FrameSettingsActivity :
    MvpActivity<FrameSettingsContracts.View, FrameSettingsContracts.Router, FrameSettingsPresenter>(),
    FrameSettingsContracts.View {

    // Replaced each time refreshSettingData runs.
    private var frameSettings: FrameSettingsStorage? = null
    private var frame: Frame? = null
    // Created in createPresenter and updated by refreshSettingData.
    var interactor: FrameSettingsInteractor? = null


    override val layoutRes = R.layout.activity_frame_settings

    // frame!! throws if the intent lacks the FRAME_DATA extra, and onResume later dereferences the
    // same field.
    override fun createPresenter(): FrameSettingsPresenter {
        frame = intent.getParcelableExtra(FRAME_DATA)
        // Placeholder values that stay in use until refreshSettingData supplies a new storage.
        frameSettings = FrameSettingsStorage(
            frame!!, 0, 0.0, 0, true, 0, 0, 0, 0, 0, 0, false, 0, 0, 0, "",
            true, true, true, 0.0, true, 0.0
        )
        val frameDataProvider = LoopMobileApp.repositoryManager.createFramesDataProvider()
        interactor = FrameSettingsInteractor(
            frameDataProvider, frameSettings!!,
            FrameSettingsApiRequestCreator(),
            BluetoothStateControllerImpl()
        )

        // The router gets this activity twice and the same interactor instance the presenter uses.
        return FrameSettingsPresenter(
            FrameSettingsRouter(this, this, interactor!!),
            interactor!!,
            frameSettings!!
        )
    }

    override fun hideProgress() {
        inProgress.visibility = View.GONE
    }

    override fun setAppBarTitle(title: String) {
        tv_title_loopDetail.text = title
    }

    override fun showToast(title: String) {
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show()
    }

    override fun showProgress() {
        inProgress.visibility = View.VISIBLE
    }

    override fun refreshSettingData(frameSettingsStorage: FrameSettingsStorage) {
        // The ?.let calls skip the interactor or the presenter while that reference is still null,
        // and update the others.
        interactor?.let {
            it.framesSettings = frameSettingsStorage
        }
        this.frameSettings = frameSettingsStorage
        presenter?.let {
            it.settingsStorage = frameSettingsStorage
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Toolbar up goes through onBackPressed, so it behaves like the back key and iv_back.
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the foreground, and frame!! throws if the frame was
        // never set.
        presenter.refreshLoopSetting(frame!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initToolBar(this, loopDetail_toolbarmenu, true)
        iv_back.setOnClickListener { onBackPressed() }
        setSectionsListeners()
    }

    private fun setSectionsListeners() {
        // The null-safe equals returns false for a null frame or variant, so anything other than
        // exactly "2.0" shows the first placeholder image.
        if (frame?.hardwareVariant.equals("2.0")) {
            img_frame_settings_placeholder.remove()
            img_frame_settings_placeholder2.show()
        } else {
            img_frame_settings_placeholder.show()
            img_frame_settings_placeholder2.remove()
        }

        screenBrightnessItem.setOnClickListener {
            presenter.onScreenBrightnessItemClick()
        }

        newPhotosItem.setOnClickListener {
            presenter.onNewPhotoItemClick()
        }

        photoTransitionsItem.setOnClickListener {
            presenter.onTransitionItemClick()
        }

        channelsItem.setOnClickListener {
            presenter.onChannelsItemClick()
        }

        timeZoneItem.setOnClickListener {
            presenter.onTimeZoneItemClicked()
        }

        sleepAtNightItem.setOnClickListener {
            presenter.onSleepAtNightItemClicked()
        }

        resetItem.setOnClickListener {
            presenter.onResetFrameItemClicked()
        }


        // Chooses the route by the Bluetooth state: enabled goes to goToAddNewLoop, disabled to
        // onWifiConfirmationItemClicked.
        wifiConfigurationItem.setOnClickListener {
            if (presenter.isBluetoothEnable()) {
                presenter.goToAddNewLoop()
            } else {
                presenter.onWifiConfirmationItemClicked()
            }
        }
    }

    companion object {
        private const val FRAME_DATA = "frame_data"
        /**
         * The only extra passed here is a PlainArgument, so this call never takes the SharedView
         * branch.
         */
        fun start(context: Context, frame: Frame) {
            val extras = arrayOf<Extra>(
                Extra.PlainArgument(FRAME_DATA, frame)
            )
            val intent = Intent(context, FrameSettingsActivity::class.java)
            // The flag is shared and mutable, so it is reset first to keep a value left by an
            // earlier launch from carrying over.
            isSharedElementTransition = false
            for (extra in extras) {
                when (extra) {
                    is Extra.SharedView -> {
                        isSharedElementTransition = true
                        handleSharedTransitionElement(extra.view)
                    }
                    is Extra.PlainArgument -> handlePlainExtraElement(
                        extra.resourceIdentifier,
                        extra.argument,
                        intent
                    )
                    is Extra.IntentFlags -> intent.addFlags(extra.flags)
                }
            }
            if (isSharedElementTransition) {
                // A scene transition needs an Activity; any other Context raises
                // IllegalAccessException before anything starts.
                if (context !is Activity) {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
                context.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(
                        context,
                        *transitionElementsList.toTypedArray()
                    ).toBundle()
                )
            } else {
                // Plain launch with no transition bundle.
                context.startActivity(intent)
            }
        }
    }
}
