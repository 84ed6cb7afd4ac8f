package com.galbetra.loop.mobile.android.repository.providers

/**
 * Public unlike the other statuses, so code outside this file can compare against it.
 */
const val STATUS_ACCEPTED = "accepted"
private const val STATUS_PENDING = "pending"
private const val STATUS_REJECTED = "rejected"

/**
 * Both calls report success with the same status code.
 */
private const val INVITATION_ACCEPTED_SUCCESSFULLY_CODE = 204
private const val INVITATION_REJECTED_SUCCESSFULLY_CODE = 204
