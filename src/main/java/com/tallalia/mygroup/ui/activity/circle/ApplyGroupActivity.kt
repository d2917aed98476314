package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * Applies to create a sub-group under the group.
 */
class ApplyGroupActivity : PlainActivity("创建子圈")
