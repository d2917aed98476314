package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * A topic awaiting audit ("message_id").
 */
class TopicAuditDetailActivity : PlainActivity("话题审核")
