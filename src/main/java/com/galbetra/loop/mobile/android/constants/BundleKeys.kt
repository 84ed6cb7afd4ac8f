/*
 * Shared string keys named for Bundle use; the code that stores a value and the code that reads it
 * must use the same constant.
 */
package com.galbetra.loop.mobile.android.constants

object BundleKeys {
    const val PHONE_NO: String = "phone_no"
    const val IS_FROM_UPDATE_PHONE_NO: String = "is_from_update_phone_no"
    const val IS_FROM_UPDATE_ALBUM: String = "is_from_update_album"
    const val NETWORK_NAME: String = "network_name"
    const val NETWORK_ID: String = "network_id"
    const val FROM_CHANGE_PASS: String = "forChangePass"
}
