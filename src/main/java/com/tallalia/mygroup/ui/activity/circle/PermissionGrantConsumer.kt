/*
 * Receives the permission result: when granted, starts a new thread running DownloadImageRunnable;
 * otherwise shows a toast.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.utils.showToast

import io.reactivex.functions.Consumer

/**
 * 文件夹读写权限请求结果
 */
internal class PermissionGrantConsumer(val clickListener: SaveStorageClickListener) : Consumer<Boolean> {
    /**
     * granted is true only when every requested permission was granted.
     */
    override fun accept(granted: Boolean) {
        if (granted) {
            // 在线程中保存图片
            val thread = Thread(DownloadImageRunnable(this)) //开启一个子线程保存图片
            thread.start()
        } else {
            showToast("获取文件夹权限失败")
        }
    }
}
