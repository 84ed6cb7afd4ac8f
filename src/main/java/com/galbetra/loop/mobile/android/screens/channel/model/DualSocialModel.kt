/*
 * Pairs two social entries shown side by side in one row.
 */
package com.galbetra.loop.mobile.android.screens.channel.model

class DualSocialModel(var socialModel1: SingleSocialModel, var socialModel2: SingleSocialModel) {
}
