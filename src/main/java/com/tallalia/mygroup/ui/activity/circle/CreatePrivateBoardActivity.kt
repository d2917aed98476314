/*
 * A PlainActivity titled "私董会", with nothing of its own.
 */
package com.tallalia.mygroup.ui.activity.circle

import com.tallalia.mygroup.base.PlainActivity

class CreatePrivateBoardActivity : PlainActivity("私董会")
