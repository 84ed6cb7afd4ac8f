/*
 * Share-channel router holding its activity; it declares no navigation.
 */
package com.galbetra.loop.mobile.android.screens.my_family.share_channel

class ShareChannelRouter(
    private val context: ShareChannelActivity
) : ShareChannelContracts.Router
