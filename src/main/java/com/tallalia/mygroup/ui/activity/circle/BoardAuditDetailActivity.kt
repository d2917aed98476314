package com.tallalia.mygroup.ui.activity.circle

/**
 * A board (card game) awaiting audit ("message_id").
 */
class BoardAuditDetailActivity : AuditDetailActivity("牌局审核")
