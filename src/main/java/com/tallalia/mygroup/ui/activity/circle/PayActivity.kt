package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * Paying a fee (billing, not run here: nothing is paid).
 */
class PayActivity : PlainActivity("支付")
