/*
 * Drives the create-channel screen. At construction it loads the user's name, the friends list and
 * the frames, and shows the first passed photo with a caption input. Each create call goes through
 * menuInteractor, and the shouldCreate flag lets only one request run at a time. On success the
 * view is asked for frame selection with the new channel id and a source tag, and
 * onAddChannelClicked then subscribes that channel to the chosen frames. Sharing posts an
 * invitation, turns the returned referral id into a short dynamic link and hands it to the view.
 * Every view or router call goes through performUiAction or uiTransition.
 */
package com.galbetra.loop.mobile.android.screens.create.channel

import android.net.Uri
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.httpErrorMessage
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.mapper.ChannelMapper
import com.galbetra.loop.mobile.android.repository.model.api.requests.Invitation
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.utils.AppUtil
import com.google.android.gms.tasks.Task
import com.instabug.crash.CrashReporting
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

/**
 * photoUris are the images given to the screen. Only the first is displayed, but all of them are
 * uploaded after a camera channel is created. interactor serves data, uploads and invites, while
 * menuInteractor creates the channels.
 */
class CreateChannelPresenter(
        internal val interactor: CreateChannelContracts.Interactor,
        router: CreateChannelRouter,
        internal val photoUris: List<Uri>,
        private val channelMapper: ChannelMapper,
        private val menuInteractor: CreateChannelInteractor)
    : MvpPresenter<CreateChannelContracts.View, CreateChannelContracts.Router>(router),
        CreateChannelContracts.Presenter {

    /**
     * Filled by saveUserAccountData as first name, a space and last name, so "Ana" and "Ruiz" give
     * "Ana Ruiz".
     */
    var name: String = ""
    /**
     * Stored only; its emptiness decides whether the Done button is enabled.
     */
    private var caption: String? = null
    /**
     * Passed to channelMapper in observeChannels; nothing in this class adds ids to it.
     */
    private val channelIdSelectionSet: MutableSet<Long> = mutableSetOf()
    /**
     * Uri.EMPTY until showSinglePhoto runs; its string form becomes the thumbnail passed to the
     * confirmation screen.
     */
    var singlePhotoUri: Uri = Uri.EMPTY
    /**
     * Holds only the channels subscription. Each onViewAttached replaces it and onViewDetached
     * disposes it; other subscriptions go to the inherited disposables.
     */
    private var disposable: Disposable? = null
    /**
     * Set false when a create request starts and back to true in both its onError and onSuccess.
     * While it is false, further create clicks of any source are ignored.
     */
    internal var shouldCreate: Boolean = true
    /**
     * Replaced wholesale by each list getAllFriends emits.
     */
    var users: List<User> = ArrayList()
    /**
     * Last create error shown to the view, or a fixed fallback text when the HTTP message is
     * empty.
     */
    internal var error_message: String = ""

    /**
     * Order of start-up: user data request, then photo layout and friends, then frames.
     */
    init {
        fetchUserAccountData()
        setupView()

        // Frames reach the view through getFrames; a failure is only printed.
        interactor.fetchFrames()
            .subscribeBy(onError = { printStackTrace(it) }, onSuccess = { getFrames(it) })
        name = ""
    }

    private fun getFrames(frames: List<Frame>) {
        performUiAction { view ->
            view.getFrames(frames)
        }
    }

    /**
     * The subscription is registered through disposables.handle. Errors go to crash reporting
     * instead of being printed.
     */
    private fun fetchUserAccountData() {
        disposables.handle(interactor.fetchUserData()
            .applyIoSchedulers()
            .subscribeBy(onError = { CrashReporting.reportException(it) },
                    onSuccess = { saveUserAccountData(it) }))
    }

    private fun saveUserAccountData(userAccountModel: UserAccountModel) {
        name = userAccountModel.firstName + " " + userAccountModel.lastName

    }


    /**
     * For example, "" disables the Done button, while "a" or even " " enables it, because only
     * emptiness is checked.
     */
    override fun onCaptionTextChanged(caption: String) {
        this.caption = caption
        if (caption.isNotEmpty()) {
            performUiAction { view ->
                view.enableDoneTextButton()
            }
        } else {
            performUiAction { view ->
                view.disableDoneTextButton()
            }
        }
    }

    private fun setupView() {
        showProperPhotoLayout()
        getFriends()
    }

    /**
     * With an empty photoUris nothing is shown and singlePhotoUri stays empty. Otherwise every
     * branch shows photoUris[0] with the full count; three photos show the first image and the
     * count 3.
     */
    private fun showProperPhotoLayout() {
        performUiAction {
            when {
                photoUris.isNotEmpty() -> {
                    showSinglePhoto(it, photoUris, photoUris[0])
                    when (photoUris.size) {
                        1 -> showSinglePhoto(it, photoUris, photoUris[0])
                        else -> showSinglePhoto(it, photoUris, photoUris[0])
                    }
                }

            }
        }
    }

    /**
     * Subscribed with onNext, so the source may emit several lists. Each one replaces users.
     */
    private fun getFriends() {

        interactor.getAllFriends()
            .applyIoSchedulers()
            .subscribeBy(
                onError = {
                    printStackTrace(it)
                },
                onNext = {
                    setUserData(it)
                }

            ).also { disposables += it }

    }
    private fun setUserData(friends: List<User>) {
        users = friends
    }

    /**
     * The field is set before the view calls so a later confirmation screen gets this uri as its
     * thumbnail.
     */
    private fun showSinglePhoto(view: CreateChannelContracts.View, photoUris: List<Uri>, uri: Uri) {
        singlePhotoUri = uri
        view.showSingleImage(uri)
        view.showSinglePhotoCaptionInput()
        view.showPhotoCountText(photoUris.size)
    }

    /**
     * Channel observation restarts on every attach, matching the dispose in onViewDetached.
     */
    override fun onViewAttached() {
        observeChannels()
    }

    override fun onViewDetached() {
        disposable?.dispose()
    }

    /**
     * Keeps only channels whose sourceType is "loop-private", then maps them with the current
     * selection set. The subscriber handles only errors.
     */
    private fun observeChannels() {
        val sendPhotoChannels = interactor.fetchChannels()
                .map {channels->
                    channels.filter { channel ->
                        channel.sourceType == "loop-private"
                    }
                }
                .map { channels -> channelMapper.toSendPhotoViewModel(channels, channelIdSelectionSet) }

        disposable = sendPhotoChannels
                .applyIoSchedulers()
                .subscribeBy(onError = {
                    printStackTrace(it)
                })
    }

    /**
     * Forwards all arguments unchanged to the router.
     */
    override fun navigateToConfirmationScreen(channelId: Long, channelName: String, source: String, isAddedToLoop: Boolean, thumbnailUri: String

    ) {
        uiTransition { router ->
            router.navigateToConfirmationScreen(channelId, channelName, source, isAddedToLoop, thumbnailUri)
        }
    }

    /**
     * Subscribes the channel to the selected frames; success needs no follow-up here.
     */
    override fun onAddChannelClicked(selectedFrames: List<Frame>, channelId: Long) {
        interactor.subscribeChannelToTheFrames(selectedFrames, channelId)
            .applyIoSchedulers()
            .subscribeBy(onError = {
                printStackTrace(it)
            }, onSuccess = {})
    }

    /**
     * On success, unless the call comes from complete setup, opens a confirmation with
     * isAddedToLoop fixed to true.
     */
    override fun onAddChannelClicked(selectedFrames: List<Frame>, channelId: Long, channelName: String, source: String, fromCompleteSetup: Boolean) {
        interactor.subscribeChannelToTheFrames(selectedFrames, channelId)
            .applyIoSchedulers()
            .subscribeBy(onError = {
                printStackTrace(it)
            }, onSuccess = {
                if (!fromCompleteSetup) {
                    // singlePhotoUri is set only inside showSinglePhoto. That only runs when
                    // photoUris is not empty, so an empty list leaves it empty and an empty
                    // thumbnail is passed.
                    launchConfirmationDialog(channelId, channelName, source, true, singlePhotoUri.toString())
                }
            })
    }

    /**
     * The lambda parameter named view is the router supplied by uiTransition.
     */
    override fun navigateToFirstConfirmationScreen() {
        uiTransition { view ->
            view.navigateToFirstConfirmationScreen()
        }
    }

    /**
     * Camera path: on success all photoUris are uploaded to the new channel before the view shows
     * frame selection tagged "camera".
     */
    override fun onCreateChannelClicked(channelName: String) {
        if (shouldCreate) {
            shouldCreate = false
            menuInteractor.createChannel(channelName)
                    .applyIoSchedulers()
                    .subscribeBy(
                            onError = { error ->
                                error_message = error.httpErrorMessage!!
                                if (error_message.isEmpty()) {
                                    error_message = "Something went wrong"
                                }
                                error_message.let {
                                    performUiAction { view ->
                                        view.channelError(channelName, error_message)
                                    }

                                }
                                shouldCreate = true
                            },
                            onSuccess = { channelId ->
                                channelId.let {
                                    // A one-element set, so elementAt(0) is just the new channel
                                    // id.
                                    val selectedSet = mutableSetOf<Long>(channelId)
                                    shouldCreate = true
                                    // The channel id list has one entry, the new channel, and ""
                                    // is passed as the third argument.
                                    interactor.uploadPhotos(photoUris, selectedSet.toList(), "")
                                    performUiAction { view ->
                                        view.showFrameSelection(selectedSet.elementAt(0), channelName, "camera")

                                    }
                                }
                            }
                    )
        }

    }

    /**
     * Same guard and error handling as the camera path, but no photos are uploaded and frame
     * selection is tagged "facebook".
     */
    override fun onCreateChannelClickedfb(channelName: String, type: String, source: String, album_ids: String) {
        if(shouldCreate) {
            shouldCreate = false
            menuInteractor.createChannelfb(channelName, type, source, album_ids)
                    .applyIoSchedulers()
                    .subscribeBy(onError = { error ->
                        error_message = error.httpErrorMessage!!
                        if (error_message.isEmpty()) {
                            error_message = "Something went wrong"
                        }
                        error_message.let {
                            performUiAction { view ->
                                view.channelError(channelName, error_message)
                            }

                        }
                        shouldCreate = true
                    },
                            onSuccess = { channelId ->
                                channelId.let {
                                    val selectedSet = mutableSetOf<Long>(channelId)
                                    shouldCreate = true
                                    performUiAction { view ->
                                        view.showFrameSelection(selectedSet.elementAt(0), channelName,"facebook")
                                    }
                                }
                            }
                            )
        }
    }
    /**
     * Uses the same createChannelfb request with the given type, source and album ids; only the
     * tag "gphotos" differs from the previous method.
     */
    override fun onCreateChannelClickedGoogle(channelName: String,  type: String, source: String, album_ids: String) {
        if(shouldCreate) {
            shouldCreate = false
            menuInteractor.createChannelfb(channelName, type, source, album_ids)
                    .applyIoSchedulers()
                    .subscribeBy(onError = { error ->
                        error_message = error.httpErrorMessage!!
                        if (error_message.isEmpty()) {
                            error_message = "Something went wrong"
                        }
                        error_message.let {
                            performUiAction { view ->
                                view.channelError(channelName, error_message)
                            }

                        }
                        shouldCreate = true
                    },
                            onSuccess = { channelId ->
                                channelId.let {
                                    val selectedSet = mutableSetOf<Long>(channelId)
                                    shouldCreate = true
                                    performUiAction { view ->
                                        view.showFrameSelection(selectedSet.elementAt(0), channelName,"gphotos")

                                    }
                                }
                            }
                            )
        }
    }
    /**
     * Sends user ids instead of album ids and tags frame selection "instagram".
     */
    override fun onCreateChannelClickedinstagram(channelName: String, type: String, source: String, user_ids: String) {
        if(shouldCreate) {
            shouldCreate = false
            menuInteractor.createChannelinstagram(channelName, type, source, user_ids)
                    .applyIoSchedulers()
                    .subscribeBy(onError = { error ->
                        error_message = error.httpErrorMessage!!
                        if (error_message.isEmpty()) {
                            error_message = "Something went wrong"
                        }
                        error_message.let {
                            performUiAction { view ->
                                view.channelError(channelName, error_message)
                            }

                        }
                        shouldCreate = true
                    },
                            onSuccess = { channelId ->
                                channelId.let {
                                    val selectedSet = mutableSetOf<Long>(channelId)
                                    shouldCreate = true
                                    performUiAction { view ->
                                        view.showFrameSelection(selectedSet.elementAt(0), channelName,"instagram")

                                    }
                                }
                            }
                            )
        }
    }


    /**
     * AppUtil.showSync works as a one-shot switch. When it is set, the first confirmation screen
     * opens and the switch is cleared, so the next call opens the regular confirmation with the
     * channel details.
     */
    private fun launchConfirmationDialog(channelId: Long, channelName: String, source: String, isAddedToLoop: Boolean, thumbnailUri: String) {
        if (AppUtil.showSync) {

            navigateToFirstConfirmationScreen()

            AppUtil.showSync = false

        } else {
            uiTransition { view ->
                view.navigateToConfirmationScreen(channelId, channelName, source, isAddedToLoop, thumbnailUri)

            }
        }
    }

    /**
     * Progress is shown first. It is hidden by handleError, by the link failure listener or after
     * the short link succeeds.
     */
    fun shareChannelToFriend(userIdList: MutableList<String>, channelIds: ArrayList<Int>) {
        performUiAction { view ->
            view.showProgress()
        }
        // The invitation carries the channel ids, null in its middle field, and the user ids.
        sendInvite(ReqInvitation(Invitation(channelIds, null, userIdList)))
    }

    /**
     * Kept in disposables; a success continues to link building and an error only hides progress.
     */
    private fun sendInvite(reqInvitation: ReqInvitation) {
        disposables += interactor.sendInviteToFriend(reqInvitation)
            .applyIoSchedulers()
            .subscribeBy(onError = {
                handleError(it)
            }, onSuccess = {
                getInvitationResponse(it)
            })
    }

    // Builds a dynamic link for the referral, shortens it and hands the short link to the view
    private fun getInvitationResponse(referalCodeResponse: ReferalCodeResponse) {
        // A null result yields the text "null" through string concatenation; a referal_id of 42
        // ends the link with uid=42.
        val tempUrl = "https://share.invites.example/invite?uid=" + (referalCodeResponse.result?.referal_id)

        // Builds the long link with default Android parameters and fixed analytics source, medium
        // and campaign.
        val dynamicLink: com.google.firebase.dynamiclinks.DynamicLink = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(tempUrl))
                .setDomainUriPrefix("YOUR_APP_ID.app.goo.gl")
                .setAndroidParameters(
                        com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder().build()
                )
                .setGoogleAnalyticsParameters(
                        com.google.firebase.dynamiclinks.DynamicLink.GoogleAnalyticsParameters.Builder().setSource("mobile_app").setMedium("mobile").setCampaign("share").build()
                )
                .buildDynamicLink()

        // A second builder shortens the long link; the call returns a Task that completes
        // asynchronously.
        val shortLinkAsync = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(dynamicLink.uri).buildShortDynamicLink()
        shortLinkAsync.addOnCompleteListener(object : com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.dynamiclinks.ShortDynamicLink> {
            override fun onComplete(task: Task<com.google.firebase.dynamiclinks.ShortDynamicLink>) {
                // A failed task does nothing here, because the failure listener below hides the
                // progress.
                if (task.isSuccessful) {

                    val result = task.result
                    // shortLink may be null, and toString on a null value gives the text "null".
                    val uri = result?.shortLink
                    performUiAction { view ->
                        view.hideProgress()
                        view.showSmsOrMailSharingScreen(uri.toString())
                    }
                }
            }
        }).addOnFailureListener(object : com.google.android.gms.tasks.OnFailureListener {
            // Only the progress is hidden; no error message is shown.
            override fun onFailure(e: Exception) {
                performUiAction { view ->
                    view.hideProgress()
                }

            }
        })
    }

    /**
     * The throwable is ignored; only the progress indicator is hidden.
     */
    private fun handleError(e: Throwable) {
        performUiAction { view ->
            view.hideProgress()
        }
    }
}
