/*
 * Declares the 活动管理 screen, built entirely from PlainActivity with that title.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class SignedManageActivity : PlainActivity("活动管理")
