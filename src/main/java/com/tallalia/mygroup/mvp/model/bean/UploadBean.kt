package com.tallalia.mygroup.mvp.model.bean

/**
 * The URLs of the uploaded images.
 */
class UploadBean : BaseBean() {
    var data: MutableList<String>? = null
}
