/*
 * Reports whether a media response succeeded with both media lists non-null; comments go
 * unchecked.
 */
@file:JvmName("ChannelMediaApiResponseKt")

package com.galbetra.loop.mobile.android.repository.model.api.responses

import retrofit2.Response

fun Response<ChannelMediaApiResponse>.isNotEmpty(): Boolean {
    return this.isSuccessful && body()?.mediaFiles != null && body()?.mediaItems != null
}
