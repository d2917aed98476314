package com.tallalia.mygroup.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes Glide's generated API (GlideApp).
 */
@GlideModule
public final class AppGlide extends AppGlideModule {
}
