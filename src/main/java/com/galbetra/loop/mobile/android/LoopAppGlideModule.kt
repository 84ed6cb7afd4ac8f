package com.galbetra.loop.mobile.android

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.m.a

/**
 * Annotated so Glide's annotation processor generates the app's Glide API from this module.
 */
@GlideModule
class LoopAppGlideModule : a()
