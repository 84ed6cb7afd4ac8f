/*
 * String keys named for SharedPreferences entries, covering tokens, user profile fields, feature
 * flags and onboarding state, kept in one object so every read and write of an entry uses the same
 * string.
 */
package com.galbetra.loop.mobile.android.constants

object SharedPrefsKeys {
    /**
     * Stored values are found by their exact key string, so changing any string here makes values
     * already saved under the old one unreachable.
     */
    const val USER_TOKEN = "user_token"
    const val USER_PHOTO = "user_photo"
    const val USER_FIRST_NAME = "user_first_name"
    const val USER_LAST_NAME = "user_last_name"
    const val IS_LOGIN = "is_login"
    const val PHOTO_URI = "photo_uri"
    const val IS_SMS_PHOTO_OPEN = "is_sms_photo_open"
    const val IS_SMS_PHOTO_CONFIGURED = "is_sms_photo_configured"
    const val VERSION_NAME = "version_code"
    const val DATE_OF_SIGN_UP = "date_of_signup"
    const val UPDATE_INTERVAL = "update_interval"
    const val INSTA_FLAG = "insta_flag"
    const val IS_FIRST_ENTRANCE = "is_first_entrance"
    /**
     * Casing differs between keys and lookups match case exactly, so each string must be used
     * exactly as written.
     */
    const val FEATURE_INSTAGRAM = "FEATURE_INSTAGRAM"
    const val FEATURE_FACEBOOK = "FEATURE_FACEBOOK"
    const val WELCOME_MESSAGE_VIEWED = "welcome_message_viewed"
    const val GOOGLE_PHOTOS_SECRET = "_GOOGLE_PHOTOS_SECRET_"
    const val IS_SKIPPED = "is_skipped"
    const val IS_GOOGLE_LOGIN_EXIST = "is_google_login_exist"
    const val SERVER_AUTH_CODE = "server_auth_code"
    const val NEED_TO_UPDATE_NOTIFICATIONS_TOKEN = "need_to_update_notifications_token"
    const val ID_TOKEN = "id_token"
    const val REFRESH_TOKEN = "refresh_token"
    const val FEATURE_GOOGLE_PHOTOS_V2: String = "FEATURE_GOOGLE_PHOTOS_V2"
    const val JUST_REGISTED_FLAG = "just_registed"
    const val LOGIN_TYPE = "login_type"
    const val INVITATION_REFERRAL_ID = "invitation_referral_id"
    const val INTRO_VIDEO = "INTRO_VIDEO"
}
