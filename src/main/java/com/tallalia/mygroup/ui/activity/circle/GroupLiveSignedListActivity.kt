package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * The sign-ups of a live.
 */
class GroupLiveSignedListActivity : PlainActivity("报名列表")
