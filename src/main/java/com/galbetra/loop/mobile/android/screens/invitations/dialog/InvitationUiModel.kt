/*
 * Carries what the invitation dialog displays and needs for its calls; data-class equality over
 * all six fields decides duplicates in InvitationsCache.
 */
package com.galbetra.loop.mobile.android.screens.invitations.dialog

data class InvitationUiModel(val invitationId: Long,
                             val invitationReferralId: String,
                             val avatarUrl: String?,
                             val channelName: String = "",
                             val channelOwnerName: String = "",
                             val channelId: Long)
