/*
 * A PlainActivity titled "发布话题", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class CreateTopicActivity : PlainActivity("发布话题")
