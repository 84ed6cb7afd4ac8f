/*
 * Carries one channel name, and as a data class compares by value.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

data class Channel(
    val name: String
)
