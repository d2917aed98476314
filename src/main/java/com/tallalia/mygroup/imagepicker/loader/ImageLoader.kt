package com.tallalia.mygroup.imagepicker.loader

import android.app.Activity
import android.widget.ImageView

/**
 * How the picker shows a picture from the device in its grid.
 */
interface ImageLoader {
    fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int)
}
