/*
 * Runs the password step of loop setup. The password is encoded and written to the loop over
 * Bluetooth through the interactor. For a new setup, a status of "1" from the loop starts a chain
 * of API calls: add the frame, then authorize it if adding fails, then check whether it exists if
 * authorizing fails. A successful add or authorize writes the returned authorization code back to
 * the loop, stores the hardware variant in shared preferences and shows a success dialog. Rx
 * subscriptions are registered with the inherited disposables, and every screen update goes
 * through performUiAction or uiTransition.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.password

import android.content.Context
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.getSimpleClassName
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.api.requests.AddFrameRequest
import com.galbetra.loop.mobile.android.repository.model.api.requests.Frame as RequestFrame
import com.galbetra.loop.mobile.android.repository.model.api.responses.AddFrameResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.Authorization
import com.galbetra.loop.mobile.android.repository.model.api.responses.Frame
import com.galbetra.loop.mobile.android.repository.model.domain.Frame as DomainFrame
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.setup.dialog.name.NameLoopFragment
import com.galbetra.loop.mobile.android.screens.setup.dialog.name.PasswordInteractor
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.ICallBack
import com.google.gson.Gson
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class PasswordPresenter(
    private val activity: PasswordActivity,
    private val interactor: PasswordInteractor,
    router: PaawordRouter
) : MvpPresenter<PasswordContracts.View, PasswordContracts.Router>(router), PasswordContracts.Presenter {

    /**
     * The interactor calls this once the Bluetooth password write finishes, passing the loop's
     * status along with the serial and user code it read.
     */
    interface PassWriteCallback {
        fun onAllDataRecieved(status: String, serial: String, usercode: String)
    }

    override fun navigateToTimeZone(frame: DomainFrame) {

    }

    override fun onNextButtonClick(passw: String, loopStatus: Int, isChanging: Boolean) {
        // The same encoded value is sent on both branches, so the plain password never reaches the
        // interactor.
        val encryptedString = AppUtils.encodeString(passw)
        if (isChanging) {
            // Changing Wi-Fi only rewrites the password and finishes with a success message. No
            // frame API call is made on this path.
            interactor.writePassForWifiChange(encryptedString, loopStatus, object : ICallBack {
                override fun onClick() {
                    performUiAction {
                        it.showSuccessDialogMessageAndThenFinish(
                            activity.getString(
                                R.string.successfully_msg
                            )
                        )
                    }
                }
            })
        } else {
            interactor.writePassOnBle(
                encryptedString,
                loopStatus,
                object : PassWriteCallback {
                    override fun onAllDataRecieved(
                        status: String,
                        serial: String,
                        usercode: String
                    ) {
                        // Only the exact string "1" goes on to registration. Any other status,
                        // including an empty one, shows the connection error. The request combines
                        // the loop's serial and user code with the frame name held statically in
                        // NameLoopFragment and the build variant read for this activity.
                        if (status == "1") {
                            addFrame(
                                AddFrameRequest(
                                    RequestFrame(
                                        serial,
                                        NameLoopFragment.frameName,
                                        usercode,
                                        BluetoothForSetupImpl.getBuildVariant(activity)
                                    )
                                )
                            )
                        } else {
                            performUiAction {
                                it.showErrorDialogMessage(activity.getString(R.string.could_not_connect_msg))
                            }
                        }
                    }
                })
        }
    }

    override fun addFrame(addFrameRequest: AddFrameRequest) {
        logD("addFrame ${Gson().toJson(addFrameRequest)}", getSimpleClassName())

        // All real handling happens in doOnSuccess and doOnError. subscribeBy only logs the
        // response or prints the stack trace, so an error is both handled here and printed.
        disposables.handle(interactor.addFrame(addFrameRequest)
            .applyIoSchedulers()
            .doOnSuccess {
                onSuccess(it.authorization, it.frame)
            }
            .doOnError {
                // Any failure of the add call falls through to authorization, whatever its cause.
                authorizeApiCall(addFrameRequest)
            }
            .subscribeBy(onError = ::printStackTrace, onSuccess = {
                logD("addEDFrame: $it")
            })
        )
    }

    private fun authorizeApiCall(addFrameRequest: AddFrameRequest) {
        logD("addFrame ${Gson().toJson(addFrameRequest)}", getSimpleClassName())

        disposables.handle(interactor.authorizeFrame(addFrameRequest)
            .applyIoSchedulers()
            .doOnSuccess {
                onSuccess(it.authorization, it.frame)
            }
            .doOnError {
               // Authorization failing is the last chance to register, so the flow ends with an
               // existence check that only produces a message.
               frameCheckCall(addFrameRequest)
            }
            .subscribeBy(
                onError = ::printStackTrace, onSuccess = {
                    logD("addEDFrame: $it")

                })
        )
    }


    private fun frameCheckCall(addFrameRequest: AddFrameRequest) {
        logD("addFrame ${Gson().toJson(addFrameRequest)}", getSimpleClassName())
        // A successful check response shows the reset-the-loop message. A failed check shows the
        // generic connection error. Neither outcome retries.
        disposables.handle(interactor.checkFrameExist(addFrameRequest)
            .applyIoSchedulers()
            .doOnSuccess {
                performUiAction {
                    it.showErrorDialogMessage(activity.getString(R.string.please_reset_loop))

                }

            }
            .doOnError {
                performUiAction {
                    it.showErrorDialogMessage(activity.getString(R.string.could_not_connect_msg))

                }
            }
            .subscribeBy(
                onError = ::printStackTrace, onSuccess = {
                    logD("addEDFrame: $it")

                })
        )
    }


    private fun writeAuthcodeOnLoop(authorization: AddFrameResponse): (AddFrameResponse) -> Unit {

        TODO("not implemented")
    }


    /**
     * On success the downloaded settings are passed to the time zone screen together with the
     * frame. Any download error shows the download-failed info instead.
     */
    override fun onfetchFrame(result: DomainFrame) {
        disposables += (interactor.downloadFrameSettings(result)
            .applyIoSchedulers()
            .subscribeBy(onError = {
                showErrorMessage()
            }, onSuccess = { settingsStorage ->
                goToTimeZone(result, settingsStorage)
            }))
    }

    /**
     * Both the add and the authorize responses arrive here, so they are treated the same way.
     */
    private fun onSuccess(authorization: Authorization, result: Frame) {

       //authorization has code to write to loop



            if (authorization.code != null) {
                // The code is written to the loop and the success dialog follows at once, without
                // waiting for the Bluetooth write to complete.
                interactor.writeAuthCodeOnBle(authorization.code!!)
                // When the response has no hardware variant, "-1.0" is stored instead.
                saveBuildVariant(activity, result.hardwareVariant ?: "-1.0")

                performUiAction {
                    it.showSuccessDialogMessage(
                        activity.getString(
                            R.string.successfully_msg
                        ), result
                    )
                }
            } else {

                // A response without an authorization code leaves nothing to write to the loop, so
                // it is reported as a connection failure.
                performUiAction {
                    it.showErrorDialogMessage(activity.getString(R.string.could_not_connect_msg))
                }

            }


    }

    private fun saveBuildVariant(context: Context, s: String) {
        // Code that reads the variant back must use this file name and the "buildVariant" key.
        // apply() commits the change in the background, so a read made straight afterwards within
        // the process already sees it.
        val prefs = context.getSharedPreferences("MySharedPref1", Context.MODE_PRIVATE)
        var editor = prefs.edit()

        editor.putString("buildVariant", s)

        editor.apply();

    }

    private fun showErrorMessage() {
        performUiAction {
            it.showFramesDownloadFailedInfo()
        }
    }

    private fun goToTimeZone(frame: DomainFrame, storage: FrameSettingsStorage) {
        // Navigation uses uiTransition rather than performUiAction.
        uiTransition {
            it.navigateToTimeZone(frame, storage)
        }
    }

}
