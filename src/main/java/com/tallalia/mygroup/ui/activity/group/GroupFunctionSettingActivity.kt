package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.base.PlainActivity

/**
 * Which parts of a group's screen are shown.
 */
class GroupFunctionSettingActivity : PlainActivity("功能设置")
