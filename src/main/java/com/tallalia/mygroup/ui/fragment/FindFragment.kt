package com.tallalia.mygroup.ui.fragment

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseLazyFragment

/**
 * The 发现 page of the home tab.
 */
class FindFragment : BaseLazyFragment() {

    override fun attachLayoutRes(): Int = R.layout.fragment_find

    override fun initView() {
    }

    override fun lazyLoad() {
    }
}
