/*
 * Request body holding one Channel, serialized under its property name channel.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

data class RenameChannnelRequest(
    val channel: Channel
)
