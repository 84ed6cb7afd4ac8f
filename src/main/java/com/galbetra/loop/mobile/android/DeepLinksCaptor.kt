package com.galbetra.loop.mobile.android

import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.logE
import com.google.android.gms.tasks.g_2
import com.google.firebase.dynamiclinks.b
import com.google.firebase.dynamiclinks.c

/**
 * The capture of a referral or a invite is based on a Firebase Dynamic link. So
 * I'm capturing the referral or invite_id using this.
 */
object DeepLinksCaptor {

    /**
     * Resolves the pending dynamic link carried by the launch intent; the result arrives
     * asynchronously.
     */
    private fun getDynamicLink(intent: Intent): g_2<c> =
        b
            .c()
            .b(intent)

    /**
     * Returns null when there is no link data, no link, or the query parameter is absent.
     */
    private fun retrieveReferralId(
        it: c?,
        query: String
    ) = it?.a()?.getQueryParameter(query)

    fun captureReferralId(
        intent: Intent,
        onSuccessCapture: (String?) -> Unit,
        onSuccessCaptureReverse: (String?) -> Unit,
        onErrorCapture: () -> Unit
    ) {
        // Both callbacks fire from one lookup: first with the "uid" value, then with
        // "reverse_invite_id", each possibly null.
        getDynamicLink(intent)
            .g { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                onSuccessCapture(retrieveReferralId(pendingDynamicLinkData, "uid"))
                onSuccessCaptureReverse(
                    retrieveReferralId(
                        pendingDynamicLinkData,
                        "reverse_invite_id"
                    )
                )
            }
            .e { e ->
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
            .g { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                onSuccessCapture(
                    retrieveReferralId(
                        pendingDynamicLinkData,
                        "reverse_invite_id"
                    )
                )
            }
            .e { e ->
                onErrorCapture()
                logE(e, "getDynamicLink:onFailure captureReverseInviteId")
            }
    }

}
