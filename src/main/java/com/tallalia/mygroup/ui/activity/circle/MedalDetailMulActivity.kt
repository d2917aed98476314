/*
 * A PlainActivity titled "勋章详情", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class MedalDetailMulActivity : PlainActivity("勋章详情")
