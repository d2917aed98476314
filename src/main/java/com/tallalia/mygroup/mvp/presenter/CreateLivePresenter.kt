package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.mvp.contract.CreateLiveContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class CreateLivePresenter : UploadPresenter<CreateLiveContract.View>() {

    /**
     * Uploads the cover at [filePath]; its URLs go to the view.
     */
    fun upload(token: String, filePath: String) = upload(token, filePath) { mRootView?.uploadSuccess(it) }

    /**
     * Opens a live room with [title] and the cover at [coverUrl] in the group [groupId]; [isOpen] is 1 when it is public.
     */
    fun commit(title: String, coverUrl: String, isOpen: Int, groupId: Int) {
        send(RetrofitManager.service.createLive(title, coverUrl, isOpen, groupId), loading = true) {
            val data = it.data
            if (data != null) mRootView?.loadData(data) else mRootView?.showError(it.msg)
        }
    }
}
