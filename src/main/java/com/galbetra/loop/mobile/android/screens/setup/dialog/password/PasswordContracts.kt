/*
 * Declares the MVP contracts for the Wi-Fi password step. The view shows progress and result
 * dialogs, the presenter reacts to the join tap, the router opens time-zone setup, and the
 * interactor handles frame registration and the password writes. Views receive the API response
 * Frame, while the presenter, the router and the settings download use the domain Frame.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.password

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.requests.AddFrameRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.AddFrameResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.Frame
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.utils.ICallBack
import io.reactivex.Single

interface PasswordContracts {

    interface View : Contracts.View {
        fun showProgress()
        fun hideProgress()
        fun showErrorDialogMessage(message: String)
        /**
         * Takes the API response Frame; the activity converts it to a domain Frame before calling
         * onfetchFrame.
         */
        fun showSuccessDialogMessage(message: String, frame: Frame)
        fun showSuccessDialogMessageAndThenFinish(message: String)
        fun showFramesDownloadFailedInfo()
    }

    interface Presenter : Contracts.Presenter {
        fun onNextButtonClick(password: String, networkId: Int, forChangePass: Boolean)
        fun addFrame(frame: AddFrameRequest)
        fun onfetchFrame(frame: com.galbetra.loop.mobile.android.repository.model.domain.Frame)
        fun navigateToTimeZone(frame: com.galbetra.loop.mobile.android.repository.model.domain.Frame)
    }

    interface Router : Contracts.Router {
        fun navigateToTimeZone(
            frame: com.galbetra.loop.mobile.android.repository.model.domain.Frame,
            settings: FrameSettingsStorage
        )
    }

    interface Interactor : Contracts.Interactor {
        // add frame
        fun addFrame(unregisteredFrame: AddFrameRequest): Single<AddFrameResponse>

        fun authorizeFrame(unregisteredFrame: AddFrameRequest): Single<AddFrameResponse>

        fun checkFrameExist(frameModel: AddFrameRequest): Single<Frame>

        fun downloadFrameSettings(frameDetail: com.galbetra.loop.mobile.android.repository.model.domain.Frame): Single<FrameSettingsStorage>

        /**
         * Password writes take the network id chosen on the previous screen; the first reports
         * through the callback type of PasswordPresenter, and the change-password variant reports
         * through ICallBack.
         */
        fun writePassOnBle(password: String, networkId: Int, callback: PasswordPresenter.PassWriteCallback)

        fun writePassForWifiChange(password: String, networkId: Int, callback: ICallBack)

        fun writeAuthCodeOnBle(authCode: String)
    }
}
