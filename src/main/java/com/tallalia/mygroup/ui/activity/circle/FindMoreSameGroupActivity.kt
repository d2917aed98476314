/*
 * A PlainActivity titled "同城社群", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class FindMoreSameGroupActivity : PlainActivity("同城社群")
