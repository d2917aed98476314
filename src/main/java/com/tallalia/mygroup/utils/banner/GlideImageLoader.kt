/*
 * Plugs Glide into the banner library: each banner slot's path, which can be any model Glide
 * accepts, is loaded into its ImageView.
 */
package com.tallalia.mygroup.utils.banner

import android.content.Context
import android.widget.ImageView
import com.tallalia.mygroup.glide.GlideApp
import com.youth.banner.loader.ImageLoader

/**
 * Loads a banner's pictures (their URLs) with Glide.
 */
class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        GlideApp.with(context).load(path).into(imageView)
    }
}
