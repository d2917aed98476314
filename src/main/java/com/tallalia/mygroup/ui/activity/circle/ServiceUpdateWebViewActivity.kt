/*
 * Declares the 客户服务 screen, built entirely from PlainActivity with that title.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class ServiceUpdateWebViewActivity : PlainActivity("客户服务")
