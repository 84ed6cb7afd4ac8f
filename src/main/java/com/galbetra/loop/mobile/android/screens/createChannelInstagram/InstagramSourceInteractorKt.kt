/*
 * Source name passed to the router when navigating from the Instagram screen.
 */
package com.galbetra.loop.mobile.android.screens.createChannelInstagram

const val INSTAGRAM = "instagram"
