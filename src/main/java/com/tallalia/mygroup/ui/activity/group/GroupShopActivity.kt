package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.base.PlainActivity

/**
 * The shop of a group.
 */
class GroupShopActivity : PlainActivity("商铺")
