/*
 * A PlainActivity titled "发布商品", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class CreateGoodsActivity : PlainActivity("发布商品")
