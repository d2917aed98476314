package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.base.PlainActivity

/**
 * The settings of a group's shop.
 */
class GroupShopSettingActivity : PlainActivity("商铺设置")
