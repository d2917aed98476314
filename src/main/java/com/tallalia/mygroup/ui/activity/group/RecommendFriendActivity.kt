package com.tallalia.mygroup.ui.activity.group

import com.tallalia.mygroup.base.PlainActivity

/**
 * A member recommended from a group's feed.
 */
class RecommendFriendActivity : PlainActivity("推荐好友")
