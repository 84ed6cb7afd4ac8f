/*
 * Registers the app's generated Glide module through the GlideModule annotation.
 */
package com.galbetra.loop.mobile.android

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class LoopAppGlideModule : AppGlideModule()
