/*
 * Shows the user's pending channel invitations as a list and lets them accept or reject each one.
 * The activity builds its presenter with an interactor wired to the app's repository data
 * providers and an invitation mapper. It hands the presenter's reject and accept handlers straight
 * to the list adapter, so row taps go to the presenter without passing through the activity. The
 * presenter updates the screen through showInvitations, which switches between an empty-state
 * layout and the list, and through showFrameSelectionDialog, which opens an invitation dialog.
 * Because setupRecyclerView runs in onCreate, the adapter exists only after onCreate, and calling
 * showInvitations earlier would fail.
 */
package com.galbetra.loop.mobile.android.screens.invitations.pending

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.repository.mapper.ImageMapper
import com.galbetra.loop.mobile.android.repository.mapper.InvitationChannelMapper
import com.galbetra.loop.mobile.android.repository.mapper.InvitationMapper
import com.galbetra.loop.mobile.android.repository.mapper.UserMapper
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationFragmentDialog
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel
import com.vlk.multimager.utils.Utils

class PendingInvitationsActivity : MvpActivity<PendingInvitationsContracts.View, PendingInvitationsContracts.Router, PendingInvitationsPresenter>(),
        PendingInvitationsContracts.View
{
    // Assigned only in setupRecyclerView; reading it before onCreate has run throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter: PendingInvitationsAdapter

    // The invitation id makes each tag unique per invitation, so id 42 gives "InvitationDialog42",
    // and dialogs for different invitations do not block each other.
    private fun getInvitationDialogTag(model:InvitationUiModel):String =
            "InvitationDialog" + model.invitationId

    override val layoutRes: Int = R.layout.activity_pending_invitations

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets up the toolbar as action bar with the up button enabled
        Utils.initToolBar(this, findViewById<Toolbar>(R.id.toolbarPendingScreen), true)
        setupRecyclerView()
    }

    // Sends the toolbar's up arrow through the normal back handling, so up and system back close
    // the screen the same way; returning true marks the event as handled.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setupRecyclerView() {
        // The method references are bound to the presenter instance that exists at this point, so
        // the adapter always reports taps to this activity's presenter.
        adapter = PendingInvitationsAdapter(
            invitationRejectClick = presenter::onInvitationRejected,
            invitationAcceptClick = presenter::onInvitationAccepted)

        findViewById<RecyclerView>(R.id.invitationsRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.invitationsRecyclerView).adapter = adapter
    }

    override fun showFrameSelectionDialog(invitation: InvitationUiModel, frames:List<Frame>) {
        invitation.let {
            val invitationDialogTag = getInvitationDialogTag(invitation)
            // Shows the dialog only if no fragment with this tag is already attached, so repeated
            // calls for the same invitation, or a dialog the fragment manager restored after
            // recreation, do not stack duplicates.
            if (supportFragmentManager.findFragmentByTag(invitationDialogTag) == null) {
                InvitationFragmentDialog.newInstance(
                    invitation = invitation,
                    isFromPendingScreen = true
                ).show(supportFragmentManager, invitationDialogTag)
            }
        }
    }

    override fun showInvitations(invitations: List<InvitationUiModel>) {
        // For an empty list the adapter is not updated, so it keeps its previous rows while the
        // list layout is hidden.
        if (invitations.size == 0) {
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_data).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_data).visibility = View.VISIBLE
            adapter.setInvitations(invitations)
        }
    }

    // Each data provider comes from the app-wide repository manager, and the user and channel
    // mappers each get their own ImageMapper.
    override fun createPresenter(): PendingInvitationsPresenter =
        PendingInvitationsPresenter(
            interactor = PendingInvitationsInteractor(
                invitationsDataProvider = LoopMobileApp.repositoryManager.createInvitationsDataProvider(),
                channelDataProvider = LoopMobileApp.repositoryManager.createChannelDataProvider(),
                framesDataProvider = LoopMobileApp.repositoryManager.createFramesDataProvider(),
                invitationMapper = InvitationMapper(UserMapper(ImageMapper()), InvitationChannelMapper(ImageMapper()))
            )
        )
}
