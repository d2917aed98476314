package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class EventDetailActivity : PlainActivity("活动详情")
