/*
 * Bridges the password dialog to the frame backend and to the two channels that carry Wi-Fi
 * credentials to a frame: Bluetooth during setup and the Wi-Fi setup manager for later network
 * changes. The backend calls build their request from the user code and serial in the given
 * AddFrameRequest and hand back the repository's Single unchanged. Credentials are sent as a
 * "{index:password}" string; on the Bluetooth path the reply callback is registered before the
 * delayed write.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.name

import android.os.Handler
import android.os.Looper
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.AuthorizeFrameRequest
import com.galbetra.loop.mobile.android.repository.model.api.requests.AddFrameRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.AddFrameResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.setup.dialog.password.PasswordContracts
import com.galbetra.loop.mobile.android.screens.setup.dialog.password.PasswordPresenter
import com.galbetra.loop.mobile.android.setup.BluetoothForSetup
import com.galbetra.loop.mobile.android.setup.WifiSetupManager
import com.galbetra.loop.mobile.android.utils.ICallBack
import io.reactivex.Single

class PasswordInteractor(
    private val bluetoothForSetup: BluetoothForSetup,
    private val framesDataProvider: LoopRepository.FramesDataProvider,
    private val wifiSetupManager: WifiSetupManager
) : PasswordContracts.Interactor {
    /**
     * Wraps only the user code in the repository model Frame and passes the serial as a separate
     * argument; the `!!` on serial throws NullPointerException if the request has no frame or no
     * serial.
     */
    override fun authorizeFrame(addFrameRequest: AddFrameRequest): Single<AddFrameResponse> {
        logD(
            "authorizeFrame",
            "" + addFrameRequest.frame?.userCode + " serial" + addFrameRequest.frame?.serial
        )
        return framesDataProvider.authorizeFrame(
            AuthorizeFrameRequest(
                com.galbetra.loop.mobile.android.repository.model.Frame(
                    addFrameRequest.frame?.userCode
                )
            ), addFrameRequest.frame?.serial!!
        )
    }

    /**
     * Builds the same request as authorizeFrame, with the same non-null serial requirement, and
     * logs under the same tag.
     */
    override fun checkFrameExist(addFrameRequest: AddFrameRequest): Single<com.galbetra.loop.mobile.android.repository.model.api.responses.Frame> {
        logD(
            "authorizeFrame",
            "" + addFrameRequest.frame?.userCode + " serial" + addFrameRequest.frame?.serial
        )
        return framesDataProvider.checkFrameExist(
            AuthorizeFrameRequest(com.galbetra.loop.mobile.android.repository.model.Frame(addFrameRequest.frame?.userCode)),
            addFrameRequest.frame?.serial!!
        )
    }

    override fun addFrame(addFrameRequest: AddFrameRequest): Single<AddFrameResponse> {
        return framesDataProvider.addFrame(addFrameRequest)
    }

    override fun writePassOnBle(
        password: String, wifiIndex: Int,
        callback: PasswordPresenter.PassWriteCallback
    ) {
        // The payload joins index and password inside braces, so index 2 with password "abc" gives
        // "{2:abc}"; the password is inserted as is.
        val data = "{$wifiIndex:$password}"
        // The reply listener is set up first so the status, serial and user code returned after
        // the write reach the presenter's callback.
        bluetoothForSetup.writePassReady { status, serial, usercode ->
            callback.onAllDataRecieved(status, serial, usercode)
        }
        // The write runs on the main looper 800 ms later, after the listener is in place; this
        // method returns before the write happens.
        Handler(Looper.getMainLooper()).postDelayed({
            bluetoothForSetup.writePass(data.toByteArray())
        }, 800)
    }

    override fun writeAuthCodeOnBle(authCode: String) {
        bluetoothForSetup.writeAuthCodeonBle(authCode)
    }

    override fun downloadFrameSettings(frame: Frame): Single<FrameSettingsStorage> {
        return framesDataProvider
            .downloadFrameSettings(frame.serial)
            .map { frameSettings -> FrameSettingsStorage.from(frame, frameSettings) }
    }

    override fun writePassForWifiChange(pass: String, wifiIndex: Int, iCallBack: ICallBack) {
        // Same "{index:password}" format as writePassOnBle, but sent through the Wi-Fi setup
        // manager, with results going to the given ICallBack.
        val data = "{$wifiIndex:$pass}"
        wifiSetupManager.sendWifiCredetials(data, iCallBack)
    }
}
