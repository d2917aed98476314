package com.tallalia.mygroup.imagepicker

import com.tallalia.mygroup.imagepicker.loader.ImageLoader
import com.tallalia.mygroup.imagepicker.view.CropImageView

/**
 * The picker's settings, shared by every screen that opens [com.tallalia.mygroup.imagepicker.ui.ImageGridActivity].
 * The grid shows pictures with [imageLoader] and lets the user choose [selectLimit] of them in multi mode, one
 * otherwise. The camera, crop and output settings are kept as set: the grid hands the chosen pictures back as they are.
 */
class ImagePicker private constructor() {

    var imageLoader: ImageLoader? = null
    var isShowCamera: Boolean = true
    var isCrop: Boolean = true
    var isSaveRectangle: Boolean = false
    var isMultiMode: Boolean = true
    var selectLimit: Int = 9
    var style: CropImageView.Style = CropImageView.Style.RECTANGLE
    var focusWidth: Int = 280
    var focusHeight: Int = 280
    var outPutX: Int = 800
    var outPutY: Int = 800

    companion object {
        private val picker by lazy { ImagePicker() }

        @JvmStatic
        fun getInstance(): ImagePicker = picker
    }
}
