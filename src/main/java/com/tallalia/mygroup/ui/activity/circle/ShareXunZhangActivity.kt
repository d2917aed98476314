/*
 * Declares the 分享勋章 screen, built entirely from PlainActivity with that title.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class ShareXunZhangActivity : PlainActivity("分享勋章")
