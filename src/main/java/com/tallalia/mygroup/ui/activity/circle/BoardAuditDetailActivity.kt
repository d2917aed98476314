package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * A board (card game) awaiting audit ("message_id").
 */
class BoardAuditDetailActivity : PlainActivity("牌局审核")
