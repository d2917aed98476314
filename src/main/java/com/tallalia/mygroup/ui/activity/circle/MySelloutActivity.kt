/*
 * A PlainActivity titled "我的出售", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class MySelloutActivity : PlainActivity("我的出售")
