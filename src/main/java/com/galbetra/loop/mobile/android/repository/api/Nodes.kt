/*
 * Endpoint paths for the Retrofit services, resolved against the base URL: relative entries append
 * to the base path, entries starting with "/" replace it from the host root, and full URLs ignore
 * it.
 */
package com.galbetra.loop.mobile.android.repository.api

object Nodes {
    const val USER = "api/users"
    const val USER_REGISTER_TOKEN = "api/users/register_token"
    const val USER_AVATAR = "api/users/avatar"
    const val FRIENDS = "api/users/friends"
    const val NOTIFICATIONS_SUBSCRIBE = "api/notifications/subscribe"
    const val NOTIFICATIONS_UNSUBSCRIBE = "api/notifications/unsubscribe"
    const val PHOTO_UPLOAD = "api/mediafiles/upload"
    const val INVITATIONS = "api/invitations"
    const val INVITATIONS_DETAILS = "api/invitations/{id}"
    const val INVITATION_USE_REFERRAL = "api/invitations/{referral_id}/use"
    const val INVITATION_ACCEPT = "api/invitations/{id}/accept"
    const val INVITATION_REJECT = "api/invitations/{id}/reject"
    const val CHANNELS = "api/channels"
    const val CHANNEL_RENAME = "api/channels/{channelId}"
    const val CHANNEL_DELETE = "api/channels/{channelId}/contributors/{contributor_uid}/unsubscribe"
    const val FRAMES = "api/frames"
    const val FRAME_CHECK = "api/frames/{serial}"
    const val SINGLE_MEDIA_FILE = "api/mediafiles/{id}"
    const val HIDE_SINGLE_MEDIA_FILE = "api/mediafiles/{id}/hide"
    const val FRAMES_SETTINGS = "api/frames/{serial}/settings"
    const val FRAMES_CHANNELS = "api/frames/{serial}/channels"
    const val FRAME_AUTHORIZE = "api/frames/{serial}/authorize"
    const val SMS_CHANNEL = "api/sms_channels"
    /**
     * Absolute URLs bypass the base URL; when loop.backend.url is set, RetrofitApiInteractor's
     * interceptor moves these requests onto that backend's scheme, host and port.
     */
    const val VERIFY_OTP = "https://verify.twilio.com/v2/Services/{smsVerifyId}/VerificationCheck"
    const val SEND_SMS = "https://verify.twilio.com/v2/Services/{smsVerifyId}/Verifications"
    const val COMMENTS = "api/comments"
    /**
     * With a base path such as /v1/, "api/users" resolves under /v1/, but this leading-slash path
     * resolves to /api/sync at the host root.
     */
    const val NEW_MEDIA_FILES = "/api/sync"
    const val CHANNEL_MEDIA_FILES = "/api/channels/{channelId}/sync"
    const val FRAMES_SUBSCRIBED = "/api/channels/{channelId}/subscribed_frames"
    const val REFERAL_ID= "api/invitations/invite"
    const val UPDATE_FRAME_SUBSCRIPTIONS = "api/channels/{channelId}/frame_subscriptions"
    const val GIFT_GUIDE = "api/v0/emails/gift_guide"
    const val REVERSE_INVITATION_USE_REFERRAL = "api/invitations/{referal_id}/use"
}
