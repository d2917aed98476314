package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * The detail of a group found by search.
 */
class SearchGroupDetailActivity : PlainActivity("社群详情")
