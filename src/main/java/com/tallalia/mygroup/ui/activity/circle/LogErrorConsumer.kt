/*
 * RxJava error consumer that logs the throwable's text at error level through Logger.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.orhanobut.logger.Logger

import io.reactivex.functions.Consumer

/**
 * 打印日志
 */
internal object LogErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.e("onError :%s", t.toString())
    }
}
