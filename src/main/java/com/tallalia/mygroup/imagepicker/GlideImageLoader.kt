/*
 * Shows a picker thumbnail by loading the file at path with Glide, resized to width by height and
 * center-cropped into the view.
 */
package com.tallalia.mygroup.imagepicker

import android.app.Activity
import android.widget.ImageView
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.imagepicker.loader.ImageLoader
import java.io.File

class GlideImageLoader : ImageLoader {

    override fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        GlideApp.with(activity).load(File(path)).override(width, height).centerCrop().into(imageView)
    }
}
