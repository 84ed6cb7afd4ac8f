/*
 * Shows one invitation in a fullscreen dialog and passes the user's choices to the presenter that
 * newInstance builds. In onStart the dialog hands itself to the presenter, which can then call the
 * View methods. These show the accept/ignore panel, swap it for the frame-choice panel, block
 * buttons and close the dialog through hideDialog. Closing runs the caller's listener.
 * refreshChannel asks a FeedFragment in the same fragment manager to reload its feed.
 */
package com.galbetra.loop.mobile.android.screens.invitations.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.DialogFragment
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.home.feed.FeedFragment

/**
 * Fullscreen invitation dialog; the presenter and dismiss listener are set only by newInstance, so
 * one rebuilt any other way (rotation, process restore) has neither and dismisses itself.
 */
class InvitationFragmentDialog : DialogFragment(), InvitationsContract.View {

    private lateinit var presenter: InvitationsContract.Presenter
    private lateinit var onDismissListener: () -> Unit

    /**
     * Fills the screen and stops a tap outside from closing the dialog; it does nothing if no
     * dialog exists yet.
     */
    private fun makeDialogFullscreen() {
        dialog?.let {
            it.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
            it.setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, so it is called here rather than in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with no parent, so the root's layout params are dropped; makeDialogFullscreen
        // sizes the window instead.
        return LayoutInflater.from(activity).inflate(R.layout.dialog_invitation, null, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A fragment rebuilt without newInstance has no listener.
        if (::onDismissListener.isInitialized) onDismissListener()
    }

    override fun onStart() {
        super.onStart()
        // Rebuilt by the system without newInstance: there is nothing to show.
        if (!::presenter.isInitialized) { dismiss(); return }
        presenter.onStart(this)
        // Runs after super.onStart has shown the dialog, so the new size applies to a window that
        // exists.
        makeDialogFullscreen()
    }

    override fun refreshChannel() {
        // Finds the feed by the tag "FeedFragment" and does nothing if it is missing or has
        // another type.
        val feedFragment = fragmentManager?.findFragmentByTag("FeedFragment") as? FeedFragment
        feedFragment?.refreshFeed()
    }

    override fun hideDialog() {
        dismiss()
    }

    override fun showAcceptDeclineInvitationView(invitation: InvitationUiModel) {
        // Requires the fragment's view to exist, between onCreateView and onDestroyView, because
        // view!! throws otherwise.
        view!!.findViewById<DialogInvitationAcceptIgnoreView>(R.id.acceptDeclineInvitationView)
            .run {
                setupView(invitation.avatarUrl, invitation.channelName, invitation.channelOwnerName)
                // Bound references, so the buttons call this dialog's presenter directly.
                setupButtons(presenter::onJoinInvitationClicked, presenter::onIgnoreInvitationClicked)
            }
    }

    override fun showChooseFramesView(frames: List<Frame>) {
        // Hides the accept/ignore panel before showing the frame panel, so only one of the two is
        // visible.
        view!!.findViewById<DialogInvitationAcceptIgnoreView>(R.id.acceptDeclineInvitationView).hide()

        view!!.findViewById<DialogInvitationChooseFramesView>(R.id.chooseFramesInvitationView)
            .apply {
                setupView(frames)
                setupButton {
                    // Hands the frames selected in the panel to the presenter.
                    presenter.onAddChannelClick(it)
                }
                show()
            }
    }

    override fun blockAddChannelButton() {
        view!!.findViewById<DialogInvitationChooseFramesView>(R.id.chooseFramesInvitationView)
            .blockAddChannelButton()
    }

    override fun blockJoinButton() {
      view!!.findViewById<DialogInvitationAcceptIgnoreView>(R.id.acceptDeclineInvitationView)
          .blockJoinButton()
    }

    companion object {

        /**
         * isNewInvitation becomes shouldBeMarkedAsSeen and isFromPendingScreen becomes
         * showFramesView. Each call builds a fresh interactor from the app's repository manager.
         */
        fun newInstance(invitation: InvitationUiModel, onDismissListener: () -> Unit = {}, isNewInvitation: Boolean = false, isFromPendingScreen: Boolean = false) =
            InvitationFragmentDialog().apply {
                presenter = InvitationDialogPresenter(
                    invitation,
                    InvitationInteractor(
                        LoopMobileApp.repositoryManager.createInvitationsDataProvider(),
                        LoopMobileApp.repositoryManager.createChannelDataProvider(),
                        LoopMobileApp.repositoryManager.createFramesDataProvider()
                    ),
                    showFramesView = isFromPendingScreen,
                    shouldBeMarkedAsSeen = isNewInvitation
                )
                this.onDismissListener = onDismissListener
            }
    }
}
