package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * The statistics of a group.
 */
class GroupDataActivity : PlainActivity("子圈数据")
