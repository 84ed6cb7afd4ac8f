package com.galbetra.loop.mobile.android.repository.providers

/**
 * Status code treated as meaning the frames are already subscribed; it is a success code with no
 * response body.
 */
private const val FRAMES_SUBSCRIBED_CODE = 204
