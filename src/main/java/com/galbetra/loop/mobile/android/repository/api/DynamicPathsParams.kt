/*
 * Holds the names of URL path and query parameters. ID and CHANNEL_ID must match the {…}
 * placeholders and @Path names in the API services.
 */
package com.galbetra.loop.mobile.android.repository.api

object DynamicPathsParams {
    const val ID = "id"
    const val CHANNEL_ID = "channelId"
    const val SMS_VERIFY_SID = "smsVerifyId"
    const val SERIAL = "serial"

    const val CONTRIBUTOR_UID = "contributor_uid"

    const val REFERRAL_ID = "referral_id"
    const val REVERSE_REFERRAL_ID = "referal_id"
}
