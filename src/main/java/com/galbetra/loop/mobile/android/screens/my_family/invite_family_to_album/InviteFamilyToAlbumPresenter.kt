/*
 * Drives the invite-family screen: it loads users to show as invitees and sends album invitations
 * through the interactor. Each Rx subscription is added to disposables, and results reach the view
 * only through performUiAction. A referral-code request turns the returned referal_id into a
 * Firebase dynamic link, shortens it, then opens an SMS or email intent. The isShareViaSms field
 * carries that choice from the request to the later callback. Inviting a known user by id takes
 * the same request path but skips the link step.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_family_to_album

import android.net.Uri
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.api.requests.ExternalInvitee
import com.galbetra.loop.mobile.android.repository.model.api.requests.Invitation
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class InviteFamilyToAlbumPresenter(
    val inviteFamilyToAlbumInteractor: InviteFamilyToAlbumInteractor
) : MvpPresenter<InviteFamilyToAlbumContracts.View, InviteFamilyToAlbumContracts.Router>(),
    InviteFamilyToAlbumContracts.Presenter {

    /**
     * Set by getReferelCodeOfInvite and read later in the short-link callback, so a second call
     * made before the first link finishes replaces the channel both shares use.
     */
    private var isShareViaSms = false

    /**
     * Progress is hidden for every successful response. Only requests without a target user go on
     * to link building, which hides progress again when it ends.
     */
    private fun getInvitationResponse(response: ReferalCodeResponse, isWithoutUserInvitation: Boolean) {
        performUiAction { hideProgress() }
        if (isWithoutUserInvitation)
            getInvitationResponseFromFirebase(response)
    }

    private fun getInvitationResponseFromFirebase(response: ReferalCodeResponse) {
        // If result or referal_id is null, string interpolation inserts the text null instead of
        // failing.
        val url = "https://share.joinloop.com/invite?uid=${response.result?.referal_id}"

        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse(url))
            .setDomainUriPrefix("f9b92.app.goo.gl")
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder()
                    .build()
            )
            .setGoogleAnalyticsParameters(DynamicLink.GoogleAnalyticsParameters.Builder()
                .setCampaign("mobile_app")
                .setMedium("mobile")
                .setSource("share")
                .build())
            .buildDynamicLink()

        // The long link is built on the device, then sent to Firebase to be shortened. The share
        // intent fires only after that asynchronous step succeeds.
        val longDynamicLink: Uri = dynamicLink.uri
        FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLongLink(longDynamicLink)
            .buildShortDynamicLink()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Short link created
                    val shortLink = task.result?.shortLink

                    performUiAction { hideProgress() }
                    if (isShareViaSms) {
                        performUiAction { fireSMSIntent(shortLink.toString()) }
                    } else
                        performUiAction { fireEmailIntent(shortLink.toString()) }
                }
            }

            .addOnFailureListener { performUiAction { hideProgress() } }
    }

    private fun handleError(e: Throwable) {
        performUiAction {
            hideProgress()
            showErrorDialog()
        }
    }

    private fun setFriendsForInvitationData(list: List<UserDbEntity>) {
        performUiAction {
            showFriendsForInvitation(list)
        }
    }

    override fun getFriendsForInvitation(contributors: String) {
        // Errors are only printed, so on failure the view gets neither a list nor an error dialog.
        disposables += inviteFamilyToAlbumInteractor.getUsersExceptThisUids(contributors)
            .applyIoSchedulers()
            .subscribeBy(onError = { printStackTrace(it) }, onSuccess = { setFriendsForInvitationData(it) })
    }

    override fun getReferelCodeOfInvite(albumId: Long, isShareViaSms: Boolean) {
        performUiAction { showProgress() }
        this.isShareViaSms = isShareViaSms
        // The single album goes in a one-item list, with an empty external invitee list and null
        // user ids. Passing true sends the response on to link creation.
        sendInvite(ReqInvitation(Invitation(arrayListOf(albumId.toInt()), arrayListOf<ExternalInvitee>(), null)), true)


    }

    override fun sendInvite(request: ReqInvitation, isWithoutUserInvitation: Boolean) {
        disposables += inviteFamilyToAlbumInteractor.sendInviteToFriend(request)
            .applyIoSchedulers()
            .subscribeBy(
                onError = { handleError(it) },
                onSuccess = {
                    getInvitationResponse(it, isWithoutUserInvitation)
                }
            )
    }

    fun shareChannelToFriend(userId: String, albumId: Long) {
        performUiAction { showProgress() }
        // Here the user id fills the third Invitation argument. Passing false means no link is
        // made, so a successful response only hides the progress indicator.
        sendInvite(ReqInvitation(Invitation(arrayListOf(albumId.toInt()), null, arrayListOf(userId))), false)
    }
}
