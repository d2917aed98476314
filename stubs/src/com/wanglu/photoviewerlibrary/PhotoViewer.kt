// Stand-in for PhotoViewer (com.wanglu.photoviewerlibrary), which no registry serves: shows one picture full-screen
// in a dialog, loaded through the caller's ShowImageViewInterface; a tap on it closes it.
package com.wanglu.photoviewerlibrary

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

object PhotoViewer {

    interface ShowImageViewInterface {
        fun show(iv: ImageView, url: String)
    }

    private var url = ""
    private var showImageView: ShowImageViewInterface? = null

    /** The picture at [url], tapped in [view]. */
    fun setClickSingleImg(url: String, view: View): PhotoViewer {
        this.url = url
        return this
    }

    fun setShowImageViewInterface(showImageView: ShowImageViewInterface): PhotoViewer {
        this.showImageView = showImageView
        return this
    }

    fun start(activity: AppCompatActivity) {
        val image = ImageView(activity)
        image.setBackgroundColor(Color.BLACK)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(image)
        image.setOnClickListener { dialog.dismiss() }
        showImageView?.show(image, url)
        dialog.show()
    }
}
