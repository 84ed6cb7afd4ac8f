/*
 * Replaces two methods of the class named in @Implements. Building a short link returns the long
 * link unchanged. Reading a pending link takes the link query parameter from the intent's data.
 */
package com.galbetra.loop.mobile.android

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Play services and Google's link server, out of reach here: the short link is the long link itself (it
 * still carries the deep link), and opening the app gives the link the intent holds, or none.
 */
@Implements(className = "com.google.firebase.dynamiclinks.internal.zze")
class ShadowLinkService {
    @Implementation
    fun zza(parameters: Bundle): Task<ShortDynamicLink> {
        // The long link arrives as the dynamicLink parcelable in the parameters bundle. If it is
        // absent, all three links returned are null.
        val longLink = parameters.getParcelable<Uri>("dynamicLink")
        // Tasks.forResult gives an already completed task, so callers' listeners fire without
        // waiting.
        return Tasks.forResult(object : ShortDynamicLink {
            override fun getShortLink() = longLink
            override fun getPreviewLink() = longLink
            override fun getWarnings() = emptyList<ShortDynamicLink.Warning>()
        })
    }

    /**
     * An intent without data, or without a link parameter, yields a completed task with a null
     * result.
     */
    @Implementation
    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> = Tasks.forResult(
        intent.data?.getQueryParameter("link")?.let { PendingDynamicLinkData(DynamicLinkData(null, it, 0, 0L, null, null)) })
}
