/*
 * A PlainActivity titled "我的交易", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class MySignedActivity : PlainActivity("我的交易")
