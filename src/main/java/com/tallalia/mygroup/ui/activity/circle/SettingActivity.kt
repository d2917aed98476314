/*
 * Declares the 系统设置 screen, built entirely from PlainActivity with that title.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class SettingActivity : PlainActivity("系统设置")
