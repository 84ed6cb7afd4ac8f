/*
 * Queues invitations so they are presented one at a time. newInvitation queues new ones, and
 * nextInvitation drops the head and presents the one after it.
 */
package com.galbetra.loop.mobile.android.screens.invitations.dialog

import android.text.TextUtils
import java.util.HashSet
import java.util.LinkedList
import java.util.Queue

class InvitationsCache {

    private lateinit var onNextInvitation: (InvitationUiModel) -> Unit
    private val invitationSet = HashSet<InvitationUiModel>()
    private val queue: Queue<InvitationUiModel> = LinkedList()

    fun doOnNextInvitation(onNextInvitation: (InvitationUiModel) -> Unit) {
        this.onNextInvitation = onNextInvitation
    }

    fun newInvitation(invitation: InvitationUiModel) {
        // The set is updated before the name check, so an invitation with an empty channel name is
        // remembered but never queued, and an equal model sent later is ignored too.
        if (invitationSet.add(invitation)
            && !TextUtils.isEmpty(invitation.channelName)) {
            if (queue.isEmpty()) {
                queue.add(invitation)
                // doOnNextInvitation must have run first, or reading the lateinit callback throws.
                onNextInvitation(queue.peek())
            } else {
                queue.add(invitation)
            }
        }
    }

    fun nextInvitation() {
        queue.poll()
        queue.peek()?.let {
            onNextInvitation(it)
        }
    }
}
