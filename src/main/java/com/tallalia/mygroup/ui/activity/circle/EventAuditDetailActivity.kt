package com.tallalia.mygroup.ui.activity.circle

/**
 * An event awaiting audit ("message_id").
 */
class EventAuditDetailActivity : AuditDetailActivity("活动审核")
