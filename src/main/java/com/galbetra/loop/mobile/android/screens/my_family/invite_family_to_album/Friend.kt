/*
 * Holds one person who can be invited to an album; isInvited is mutable and starts false.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_family_to_album

data class Friend(val name: String,
                  val avatarUrl: String?,
                  val uid: String,
                  var isInvited: Boolean = false)
