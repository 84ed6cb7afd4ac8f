/*
 * Rows the social album adapter displays, two entries each.
 */
package com.galbetra.loop.mobile.android.screens.channel.model

class SocialModelList(var list: List<DualSocialModel>) {
}
