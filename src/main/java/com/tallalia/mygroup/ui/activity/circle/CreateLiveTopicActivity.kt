package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * Publishing the topic of a live's replay; its caller reloads its lives on result 199.
 */
class CreateLiveTopicActivity : PlainActivity("发布话题")
