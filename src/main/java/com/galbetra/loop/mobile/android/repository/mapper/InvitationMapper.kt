/*
 * Moves invitations from the API into database rows, rebuilds domain Invitations from a row
 * together with its channel rows, and turns an Invitation into the model used by the invitation
 * dialog. Sender conversion goes to UserMapper and channel conversion to InvitationChannelMapper.
 * The dialog shows only the first channel, with fallbacks when there is none.
 */
package com.galbetra.loop.mobile.android.repository.mapper

import com.galbetra.loop.mobile.android.repository.model.api.entities.InvitationApiEntity
import com.galbetra.loop.mobile.android.repository.model.database.InvitationChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.InvitationDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Invitation
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel

class InvitationMapper(
    private val userMapper: UserMapper,
    private val invitationChannelMapper: InvitationChannelMapper
) {

    /**
     * Every invitation mapped from the API starts with ignored set to false.
     */
    fun toDatabase(invitationApiEntity: InvitationApiEntity): InvitationDbEntity {
        return InvitationDbEntity(
            id = invitationApiEntity.id,
            referralId = invitationApiEntity.referralId,
            status = invitationApiEntity.status,
            ignored = false,
            sender = userMapper.toDatabase(invitationApiEntity.sender)
        )
    }

    /**
     * Channel rows are passed in separately and converted one by one, so the channel order is kept
     * as given.
     */
    fun toDomain(
        invitationDbEntity: InvitationDbEntity,
        channels: List<InvitationChannelDbEntity>
    ): Invitation {
        return Invitation(
            id = invitationDbEntity.id,
            referralId = invitationDbEntity.referralId,
            status = invitationDbEntity.status,
            sender = userMapper.toDomain(invitationDbEntity.sender),
            channels = channels.map { invitationChannelMapper.toDomain(it) }
        )
    }

    /**
     * The owner name is the sender's first and last name joined by one space.
     */
    fun toUiModel(invitation: Invitation): InvitationUiModel {
        return InvitationUiModel(
            invitationId = invitation.id,
            invitationReferralId = invitation.referralId,
            avatarUrl = invitation.sender.avatarUrl,
            channelName = getChannelName(invitation),
            channelOwnerName = "${invitation.sender.firstName} ${invitation.sender.lastName}",
            channelId = getChannelId(invitation)
        )
    }

    /**
     * Returns the first channel's name, or an empty string when channels is null or empty, or when
     * the first channel or its name is null.
     */
    private fun getChannelName(invitation: Invitation): String {
        invitation.channels?.let {
            return if (it.isNotEmpty()) {
                it[0]?.name ?: ""
            } else {
                ""
            }
        }
        return ""
    }

    /**
     * Returns the first channel's id, with -1 when channels is null or empty or the first entry is
     * null.
     */
    private fun getChannelId(invitation: Invitation): Long {
        invitation.channels?.let {
            return if (it.isNotEmpty()) {
                it[0]?.id ?: -1
            } else {
                -1
            }
        }
        return -1
    }
}
