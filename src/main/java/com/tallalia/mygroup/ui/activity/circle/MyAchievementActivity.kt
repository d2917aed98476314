/*
 * A PlainActivity titled "我的业绩", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class MyAchievementActivity : PlainActivity("我的业绩")
