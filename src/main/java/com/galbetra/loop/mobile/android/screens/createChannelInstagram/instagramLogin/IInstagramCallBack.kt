/*
 * Callback contract that delivers Instagram account data once a login completes.
 */
package com.galbetra.loop.mobile.android.screens.createChannelInstagram.instagramLogin

interface IInstagramCallBack {
    fun onSuccess( accessToken: String,  userid: String,  username: String,  fullname: String,  imageUri: java.util.ArrayList<String>)
}
