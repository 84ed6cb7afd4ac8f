/*
 * One social entry: a drawable resource id and its label.
 */
package com.galbetra.loop.mobile.android.screens.channel.model

class SingleSocialModel(var imageRes: Int, var text: String) {
}
