package com.tallalia.mygroup.imagepicker.view

/**
 * The crop frame's shapes. The picker hands pictures back uncropped, so the frame itself is not here.
 */
class CropImageView {

    enum class Style {
        RECTANGLE
    }
}
