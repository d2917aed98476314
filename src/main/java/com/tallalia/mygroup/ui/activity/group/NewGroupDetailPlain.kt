package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.base.PlainActivity

/**
 * The plainest group screen, until NewGroupDetailActivity.kt (the issue "Group detail") joins the build: delete this
 * file then.
 */
class NewGroupDetailActivity : PlainActivity("社群详情")
