package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * The group master's permission settings.
 */
class GroupOwnerPowerActivity : PlainActivity("群权限")
