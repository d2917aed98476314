package com.tallalia.mygroup.net.retrofit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * The image at [filePath] as the "file" part of an upload.
 */
fun imagePart(filePath: String): MultipartBody.Part {
    val file = File(filePath)
    return MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file))
}
