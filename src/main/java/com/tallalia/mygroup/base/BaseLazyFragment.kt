package com.tallalia.mygroup.base

/**
 * A fragment that loads only once the user sees it (a ViewPager page or a tab made visible).
 */
abstract class BaseLazyFragment : BaseFragment() {

    override fun isReadyToLoad(): Boolean = userVisibleHint
}
