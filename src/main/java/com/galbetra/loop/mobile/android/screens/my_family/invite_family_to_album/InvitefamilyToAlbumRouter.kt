/*
 * Router for the album-invite screen; it declares no navigation methods.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_family_to_album

class InvitefamilyToAlbumRouter : InviteFamilyToAlbumContracts.Router
