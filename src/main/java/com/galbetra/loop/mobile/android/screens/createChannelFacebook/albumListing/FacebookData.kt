/*
 * Mutable album model whose photo fields are filled in after creation.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook.albumListing

class FacebookData{
    var photoCount : Int = 0
    var id: String = ""
    var name: String? = ""
    var thumanilImage: String? = ""
    var photoUri = ArrayList<String>()
}
