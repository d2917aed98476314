/*
 * Error callback for the permission request that logs the throwable's text and shows nothing to
 * the user.
 */
package com.tallalia.mygroup.ui.activity.group

import com.orhanobut.logger.Logger

import io.reactivex.functions.Consumer

/**
 * 权限申请失败
 */
internal object ShareErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Logger.e("onError :", t.toString())
    }
}
