package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class PersonalInfoActivity : PlainActivity("个人信息")
