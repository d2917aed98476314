/*
 * A PlainActivity titled "发起活动", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class CreateActivityActivity : PlainActivity("发起活动")
