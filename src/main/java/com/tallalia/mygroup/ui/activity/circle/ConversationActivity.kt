package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * A conversation with one user (RongCloud IM, a service not run here): its title and back button.
 */
class ConversationActivity : PlainActivity("私聊")
