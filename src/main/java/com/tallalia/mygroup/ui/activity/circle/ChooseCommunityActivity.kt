/*
 * A PlainActivity titled "选择社群", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class ChooseCommunityActivity : PlainActivity("选择社群")
