package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * An event awaiting audit ("message_id").
 */
class EventAuditDetailActivity : PlainActivity("活动审核")
