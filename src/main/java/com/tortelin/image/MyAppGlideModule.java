/*
 * Marks the app's Glide module, which enables the GlideApp and GlideRequests API used elsewhere.
 */
package com.tortelin.image;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {}
