/*
 * Fetches the activity's QR code image with Glide and copies it under FileUtil.getPath(). It then
 * posts SaveImageRunnable to the UI thread with the copy's path.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.utils.FileUtil

import java.io.File

/**
 * 下载二维码图片
 */
internal class DownloadImageRunnable(val consumer: PermissionGrantConsumer) : Runnable {
    override fun run() {
        // get() blocks until the download completes, so run must execute on a worker thread.
        val file = GlideApp.with(consumer.clickListener.activity)
                .load("https://mq.app-host.example/" + consumer.clickListener.activity.qrCode)
                .downloadOnly(296, 296) //指定下载的图片宽高
                .get() //拿到图片
        val downloadUrl = FileUtil.getPath() + System.currentTimeMillis()
        //将新下载的文件拷贝到指定文件夹。
        FileUtil.copy(file, File(downloadUrl))
        consumer.clickListener.activity.runOnUiThread(SaveImageRunnable(this, downloadUrl))
    }
}
