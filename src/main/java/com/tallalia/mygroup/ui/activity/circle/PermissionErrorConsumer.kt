/*
 * Logs the throwable from a failed permission request at error level; the user sees no message.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.orhanobut.logger.Logger

import io.reactivex.functions.Consumer

/**
 * 文件夹读写权限请求失败
 */
internal object PermissionErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.e("onError :%s", t.toString())
    }
}
