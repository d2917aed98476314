package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.utils.CommonUtil
import com.tallalia.mygroup.utils.showToast

/**
 * 保存结果
 */
internal class ShareSaveResultTask(private val downloadTask: ShareDownloadTask, private val filePath: String) :
    Runnable {
    override fun run() {
        // Runs on the UI thread after the copy; filePath is the new file.
        if (CommonUtil.saveImageToAlbum(downloadTask.grantConsumer.shareListener.activity, filePath))
            "已存入相册".showToast()
        else
            "保存失败, 请重试".showToast()
    }
}
