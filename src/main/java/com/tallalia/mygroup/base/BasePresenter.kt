package com.tallalia.mygroup.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the attached view; a result that arrives with no view attached is dropped.
 */
open class BasePresenter<T : IView> {

    var mRootView: T? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    fun detachView() {
        mRootView = null
        compositeDisposable.clear()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
