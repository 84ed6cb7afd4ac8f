/*
 * Drives the share-channel screen by turning interactor results into view calls. On construction
 * it subscribes to the interactor's channel stream and shows each emitted list. When asked to
 * share, it wraps one user id and the chosen channel ids into an invitation request and sends it.
 * Both subscriptions go through applyIoSchedulers and are tied to the presenter's disposables.
 * Sending shows progress first, and either outcome hides it again before showing a success or
 * error dialog.
 */
package com.galbetra.loop.mobile.android.screens.my_family.share_channel

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.api.requests.Invitation
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ShareChannelPresenter(
    private val  interactor: ShareChannelContracts.Interactor,
    private val _router: ShareChannelContracts.Router?,
    view: ShareChannelContracts.View?
): MvpPresenter<ShareChannelContracts.View,
        ShareChannelContracts.Router>(_router), ShareChannelContracts.Presenter {

    init {
        observeChannels()
    }

    /**
     * Called from the send's onSuccess; it mirrors handleError, so the progress shown in
     * shareChannelToFriend is closed on either outcome.
     */
    private fun getInvitationResponse(response: ReferalCodeResponse) {
        performUiAction { it.hideProgress() }
        performUiAction { it.showSuccessDialog() }
    }

    private fun handleError(e: Throwable) {
        performUiAction { it.hideProgress() }
        performUiAction{
            it.showErrorDialog()
        }
    }

    /**
     * Errors are only logged, and an Rx onError ends the stream, so after one no further channel
     * lists reach the view.
     */
    private fun observeChannels() {
        val disposables =  this.disposables
        disposables.handle(
            interactor.observeChannels().applyIoSchedulers().subscribeBy(
                onError = {
                    printStackTrace(it)
                },
                onNext = {
                    refreshChannelsOnView(it)
                }
            ))
    }



    private fun refreshChannelsOnView(list : List<Channel>){
        performUiAction { it.showChannels(list) }
    }

    /**
     * The request is single-shot (onSuccess/onError), and adding it to disposables lets it be
     * disposed together with the presenter's other work.
     */
    private fun sendInvite(invitation  : ReqInvitation){
        val disposables =  this.disposables
      interactor.sendInviteToFriend(invitation).applyIoSchedulers().subscribeBy(
                onSuccess = {
                   getInvitationResponse(it)
                },
                onError = {
                    handleError(it)
                }
            ).addTo(disposables)
    }

    /**
     * Example: userId "u1" with channelIds [3, 7] builds invitedUsersUids ["u1"], channelIds [3,
     * 7] and externalInvitees null.
     */
    override fun shareChannelToFriend(userId : String, channelIds : ArrayList<Int>) {
        performUiAction { it.showProgress() }
        val userIds= ArrayList<String>()
        userIds.add(userId)
        var invitation = Invitation(channelIds = channelIds, externalInvitees = null, invitedUsersUids = userIds)
        sendInvite(ReqInvitation(invitation))
    }
}
