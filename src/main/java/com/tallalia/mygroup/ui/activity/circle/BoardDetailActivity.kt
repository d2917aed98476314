/*
 * A PlainActivity titled "牌局详情", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class BoardDetailActivity : PlainActivity("牌局详情")
