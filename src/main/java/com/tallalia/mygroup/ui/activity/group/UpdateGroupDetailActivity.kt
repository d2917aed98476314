package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.base.PlainActivity

/**
 * Edits a group's profile.
 */
class UpdateGroupDetailActivity : PlainActivity("修改群资料")
