/*
 * Downloads the activity's share image in the background: Glide fetches it, the cached file is
 * copied to a path named by a timestamp, and the album save is posted to the UI thread as
 * ShareSaveResultTask.
 */
package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.utils.FileUtil
import com.tallalia.mygroup.utils.showToast
import com.tencent.bugly.crashreport.CrashReport

import java.io.File

/**
 * 执行下载
 */
internal class ShareDownloadTask(val grantConsumer: ShareGrantConsumer) : Runnable {
    override fun run() {
        try {
            // get() blocks until the download finishes, so this must run off the main thread,
            // which the new thread from ShareGrantConsumer provides.
            val file = GlideApp.with(grantConsumer.shareListener.activity)
                .load("https://media.example/" + grantConsumer.shareListener.activity.shareImg)
                .downloadOnly(296, 296)
                .get()
            val filePath = FileUtil.getPath() + System.currentTimeMillis()
            FileUtil.copy(file, File(filePath))
            grantConsumer.shareListener.activity.runOnUiThread(
                ShareSaveResultTask(
                    this,
                    filePath
                )
            )
        } catch (e: Exception) {
            "保存失败, 请重试".showToast()
            CrashReport.postCatchedException(e)
        }
    }
}
