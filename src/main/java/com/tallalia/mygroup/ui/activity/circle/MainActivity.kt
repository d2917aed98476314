package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

/**
 * The main screen that opens after login.
 */
class MainActivity : PlainActivity("脉群")
