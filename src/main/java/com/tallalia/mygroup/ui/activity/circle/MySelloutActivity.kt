package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * The goods the user sold.
 */
class MySelloutActivity : PlainActivity("我的卖出")
