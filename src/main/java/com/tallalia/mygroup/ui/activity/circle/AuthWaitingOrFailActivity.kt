package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * The state of a real-name request; callers pass "type" 1 (waiting) or 2 (failed), or nothing.
 */
class AuthWaitingOrFailActivity : PlainActivity("实名认证")
