/*
 * Runs on the UI thread after the download. Asks CommonUtil to add the file at downloadUrl to the
 * album and toasts whether it worked.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.utils.CommonUtil
import com.tallalia.mygroup.utils.showToast

/**
 * 二维码图片存入相册
 */
internal class SaveImageRunnable(val downloader: DownloadImageRunnable, val downloadUrl: String) : Runnable {
    override fun run() {
        if (CommonUtil.saveImageToAlbum(downloader.consumer.clickListener.activity, downloadUrl)) {
            showToast("已存入相册")
        } else {
            showToast("保存失败, 请重试")
        }
    }
}
