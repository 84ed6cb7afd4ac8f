package com.galbetra.loop.mobile.android

import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.logE
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

/**
 * The capture of a referral or a invite is based on a Firebase Dynamic link. So
 * I'm capturing the referral or invite_id using this.
 */
object DeepLinksCaptor {

    /**
     * Resolves the pending dynamic link carried by the launch intent; the result arrives
     * asynchronously.
     */
    private fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData> =
        FirebaseDynamicLinks
            .getInstance()
            .getDynamicLink(intent)

    /**
     * Returns null when there is no link data, no link, or the query parameter is absent.
     */
    private fun retrieveReferralId(
        it: PendingDynamicLinkData?,
        query: String
    ) = it?.link?.getQueryParameter(query)

    fun captureReferralId(
        intent: Intent,
        onSuccessCapture: (String?) -> Unit,
        onSuccessCaptureReverse: (String?) -> Unit,
        onErrorCapture: () -> Unit
    ) {
        // Both callbacks fire from one lookup: first with the "uid" value, then with
        // "reverse_invite_id", each possibly null.
        getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                onSuccessCapture(retrieveReferralId(pendingDynamicLinkData, "uid"))
                onSuccessCaptureReverse(
                    retrieveReferralId(
                        pendingDynamicLinkData,
                        "reverse_invite_id"
                    )
                )
            }
            .addOnFailureListener { e ->
                onErrorCapture()
                // The error callback runs before logging, so callers react even if logging fails.
                logE(e, "getDynamicLink:onFailure")
            }
    }

    fun captureReverseInviteId(
        intent: Intent,
        onSuccessCapture: (String?) -> Unit,
        onErrorCapture: () -> Unit
    ) {
        // Same lookup as captureReferralId but reads only "reverse_invite_id".
        getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                onSuccessCapture(
                    retrieveReferralId(
                        pendingDynamicLinkData,
                        "reverse_invite_id"
                    )
                )
            }
            .addOnFailureListener { e ->
                onErrorCapture()
                logE(e, "getDynamicLink:onFailure captureReverseInviteId")
            }
    }

}
