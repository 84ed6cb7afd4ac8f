/*
 * Intent extra keys read by the channel sharing screen from its launching intent.
 */
@file:JvmName("SelectChannelToShareActivityKt")

package com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel

const val BUNDLE_NAME = "name"

const val BUNDLE_USER_ID = "userId"
