/*
 * Permission result handler: on a grant it starts ShareDownloadTask on a new thread, and otherwise
 * it shows a failure toast.
 */
package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.utils.showToast

import io.reactivex.functions.Consumer

/**
 * 获取权限返回结果
 */
internal class ShareGrantConsumer(val shareListener: ShareClickListener) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        // t!! throws if the emitted value is null.
        if (t!!) {
            Thread(ShareDownloadTask(this)).start()
        } else
            "获取文件夹权限失败".showToast()
    }
}
