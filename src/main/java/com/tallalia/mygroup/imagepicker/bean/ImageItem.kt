package com.tallalia.mygroup.imagepicker.bean

import java.io.Serializable

/**
 * A picture on the device, by the [path] of its file.
 */
class ImageItem(var path: String) : Serializable
