/*
 * Supplies a fresh DetailPresenter each time it is invoked as a function.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.mvp.presenter.DetailPresenter

internal object DetailPresenterProvider : () -> DetailPresenter {
    override fun invoke(): DetailPresenter = DetailPresenter()
}
