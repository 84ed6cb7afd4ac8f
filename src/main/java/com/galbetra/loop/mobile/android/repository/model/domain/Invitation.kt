package com.galbetra.loop.mobile.android.repository.model.domain

/**
 * An invitation to join albums, with its sender and the albums it offers.
 */
data class Invitation(
    val id: Long,
    val referralId: String,
    val status: String,
    val sender: User,
    val channels: List<Channel>?
)
