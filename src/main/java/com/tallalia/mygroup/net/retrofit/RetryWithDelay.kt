package com.tallalia.mygroup.net.retrofit

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Retries a request that failed on the network up to [maxRetries] times, [retryDelayMillis] apart; other errors pass on.
 */
class RetryWithDelay(private val maxRetries: Int = 3, private val retryDelayMillis: Long = 1000) :
    Function<Observable<out Throwable>, Observable<*>> {

    private var retryCount = 0

    override fun apply(attempts: Observable<out Throwable>): Observable<*> = attempts.flatMap { throwable ->
        if (throwable is IOException && ++retryCount <= maxRetries) {
            Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS)
        } else {
            Observable.error<Any>(throwable)
        }
    }
}
