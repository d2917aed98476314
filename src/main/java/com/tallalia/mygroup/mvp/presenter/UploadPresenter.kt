/*
 * Base presenter for views that upload an image: subclasses wrap the protected upload and decide
 * what to do with the returned URL list.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.imagePart

open class UploadPresenter<T : IView> : BasePresenter<T>() {

    /**
     * Uploads the image at [filePath] and hands its URLs to [success].
     */
    protected fun upload(token: String, filePath: String, success: (MutableList<String>) -> Unit) {
        send(RetrofitManager.service.uploadImage(token, imagePart(filePath)), loading = true) {
            val data = it.data
            // A null data list goes to showError with msg, and success is not called.
            if (data != null) success(data) else mRootView?.showError(it.msg)
        }
    }
}
