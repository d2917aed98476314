package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.utils.CommonUtil
import com.tallalia.mygroup.utils.showToast

import kotlin.jvm.internal.Ref

/**
 * 保存结果
 */
internal class ShareSaveResultTask(private val downloadTask: ShareDownloadTask, private val downloadUrl: Ref.ObjectRef<String>) :
    Runnable {
    override fun run() {
        // Runs on the UI thread after the copy, when downloadUrl.element already holds the new
        // file path.
        if (CommonUtil.saveImageToAlbum(downloadTask.grantConsumer.shareListener.activity, downloadUrl.element))
            "已存入相册".showToast()
        else
            "保存失败, 请重试".showToast()
    }
}
