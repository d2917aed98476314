/*
 * Declares the 重置交易密码 screen, built entirely from PlainActivity with that title.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class ResetTradePWDActivity : PlainActivity("重置交易密码")
