package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * The applications waiting for the user's audit.
 */
class MyAuditActivity : PlainActivity("我的审核")
