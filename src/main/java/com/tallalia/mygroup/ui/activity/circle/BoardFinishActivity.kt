/*
 * A PlainActivity titled "牌局结果", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class BoardFinishActivity : PlainActivity("牌局结果")
