package com.tallalia.mygroup.base

/**
 * What every MVP view shows while a request runs or when it fails.
 */
interface IView {
    fun showLoading()
    fun hideLoading()
    fun showError(errorMsg: String)
}
