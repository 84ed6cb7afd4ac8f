package com.galbetra.loop.mobile.android.screens.join_family

/**
 * Request codes tell apart the results of the email and SMS send screens, so the two values must
 * stay distinct.
 */
val EMAIL_SEND_REQUEST_CODE = 1002
val SMS_SEND_REQUEST_CODE = 1001
