package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * The master's choice of the group's administrators.
 */
class MemberManageActivity : PlainActivity("群管理")
