package com.tallalia.mygroup.ui.activity.circle

/**
 * A topic awaiting audit ("message_id").
 */
class TopicAuditDetailActivity : AuditDetailActivity("话题审核")
