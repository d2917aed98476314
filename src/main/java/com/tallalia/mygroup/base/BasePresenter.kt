package com.tallalia.mygroup.base

import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils
import io.reactivex.Observable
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

    /**
     * Sends [request]; its answer goes to [done] when the server says code 0, else its message is shown. With [loading]
     * the view shows its loading state until the answer or the error comes. Disposing the answered [Disposable] drops
     * the answer.
     */
    protected fun <B : BaseBean> send(request: Observable<B>, loading: Boolean = false, done: (B) -> Unit): Disposable {
        if (loading) mRootView?.showLoading()
        return request.compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (loading) mRootView?.hideLoading()
                if (it.code == 0) done(it) else mRootView?.showError(it.msg)
            }, {
                if (loading) mRootView?.hideLoading()
                if (mRootView != null) ApiErrorHelper.handleCommonError(App.context, it)
            }).also { addSubscription(it) }
    }
}
