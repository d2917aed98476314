package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.base.PlainActivity

/**
 * The events of a group.
 */
class EventActivity : PlainActivity("群活动")
