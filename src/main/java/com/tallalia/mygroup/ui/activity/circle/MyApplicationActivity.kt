package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class MyApplicationActivity : PlainActivity("我的申请")
