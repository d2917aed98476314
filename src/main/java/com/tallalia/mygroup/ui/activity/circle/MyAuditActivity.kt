package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class MyAuditActivity : PlainActivity("我的报名")
