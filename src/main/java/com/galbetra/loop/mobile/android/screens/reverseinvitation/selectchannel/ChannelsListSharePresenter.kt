/*
 * Lets the user pick albums and share them with another user through an invitation. On
 * construction it subscribes to the interactor's channel stream and pushes every emitted list to
 * the view. shareChannels checks the selection, shows the progress container and sends the
 * invitation. On success it builds a Firebase dynamic link from the returned referral id and
 * shortens it. Progress is shown and hidden through a RelativeLayout found in the activity inside
 * performUiAction. Subscriptions are kept in disposables, and navigation calls go to the router
 * through uiTransition.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel

import android.net.Uri
import android.widget.RelativeLayout
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.api.requests.Invitation
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.util.ArrayList

class ChannelsListSharePresenter(
    private val interactor: ChannelsListShareContracts.Interactor,
    private val activity: SelectChannelToShareActivity,
    router: ChannelsListShareContracts.Router

) : MvpPresenter<ChannelsListShareContracts.View, ChannelsListShareContracts.Router>(router),
    ChannelsListShareContracts.Presenter {


    init {
        observeChannels()
    }


    override fun checkChannelsList(myAlbums: List<Int>?): Boolean {
        // Returns true for a null or empty list, which shareChannels reads as "nothing selected".
        return myAlbums.isNullOrEmpty()
    }

    override fun shareChannels(myAlbums: List<Int>?,name:List<String>?) {
        // The check comes before showProgress, so an empty selection never leaves the progress
        // container visible.
        if(checkChannelsList(myAlbums))
        {
            activity.showToast("Please select albums to be shared.")
            return
        }
        showProgress()
       val userId = ArrayList<String>()
        // The non-null assertion throws if the activity's userId_2 is null.
        userId.add(activity.userId_2!!)
        val invitation = Invitation(myAlbums, null, name)
        val reqInvitation = ReqInvitation(invitation)
        // The subscription is added to disposables so it is released together with the presenter's
        // other subscriptions.
        disposables += interactor.sendInviteToFriend(reqInvitation)
            .applyIoSchedulers()
            .subscribeBy(
                onError = ::handleError,
                onSuccess = ::getInvitationResponse
            )

    }

    /**
     * Runs in two asynchronous steps: it builds a long dynamic link, then asks Firebase to shorten
     * it. Both the complete and failure listeners hide progress. Only a successful shortening
     * shows the toast and closes the activity.
     */
    private fun getInvitationResponse(response :ReferalCodeResponse)
    {
        // If result or referal_id is null, the Kotlin string template inserts the text "null" into
        // the query.
        val finalURL ="https://share.photoshare.example/invite?uid=${response.result?.referal_id}"
        val dynamicLink =
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(finalURL))
                .setDomainUriPrefix("links.photoshare.example")
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder().build())
                .setGoogleAnalyticsParameters(DynamicLink.GoogleAnalyticsParameters.Builder().setSource("mobile_app").setMedium("mobile").setCampaign("share").build())
                .buildDynamicLink()

        // Shorten the long invite link before finishing the share flow
        FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .setLongLink(dynamicLink.uri)
            .buildShortDynamicLink()
            .addOnCompleteListener { task ->
                hideProgress()
                // When the task fails, the activity stays open and no message is shown; progress
                // was already hidden above.
                if (task.isSuccessful) {
                    val shortLink = task.result
                    logD("short link is --> ${shortLink?.shortLink}")
                    activity.showToast("Selected channels has been shared with ${activity.userName}")
                    activity.finish()
                }
            }  .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(exception: Exception) {
                    hideProgress()
                }
            })

    }

    /**
     * The error is dropped apart from hiding progress, so the user gets no message.
     */
    private fun handleError(e: Throwable) {
        hideProgress()
    }

    override fun hideProgress() {
        performUiAction {
            val containerView = activity.findViewById<RelativeLayout>(R.id.inProgressInvite2)
            containerView.hide()
        }
    }

    fun navigateToCreateChannelScreen() {
        uiTransition {
            it.navigateToCreateChannelScreen()
        }
    }

    fun navigateToDetailScreen(channel: Channel) {
        uiTransition {
            it.navigateToDetailScreen(channel)
        }
    }

    fun navigateToCreateFirstChannelPopupActivity() {
        uiTransition {
            it.navigateToCreateFirstChannelPopupActivity()
        }
    }

    fun navigateToJoinLoopActivity(channels: ArrayList<Channel>) {
        uiTransition { it.navigateToJoinLoopActivity(channels) }
    }

    /**
     * Under Rx rules an error ends the stream, so after printStackTrace no further channel lists
     * reach the view.
     */
    private fun observeChannels() {
        disposables.handle(
            interactor.observeChannels()
                .applyIoSchedulers()
                .subscribeBy(
                    onError = ::printStackTrace,
                    onNext = ::refreshChannelsOnView
                )
        )
    }

    private fun refreshChannelsOnView(modelChannelDetail: List<Channel>) {
        performUiAction {
            it.showChannels(modelChannelDetail)
        }
    }

    override fun showProgress() {
        performUiAction {
            val containerView = activity.findViewById<RelativeLayout>(R.id.inProgressInvite2)
            containerView.show()
        }
    }


}
