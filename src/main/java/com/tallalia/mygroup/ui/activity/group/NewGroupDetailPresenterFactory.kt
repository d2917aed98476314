/*
 * Singleton function object that builds a new NewGroupDetailPresenter on each invoke call.
 */
package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.mvp.presenter.NewGroupDetailPresenter

internal object NewGroupDetailPresenterFactory: () -> NewGroupDetailPresenter {
    override fun invoke() = NewGroupDetailPresenter()
}
