/*
 * Shared singleton click listener whose onClick does nothing.
 */
package com.tallalia.mygroup.ui.activity.group

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // noop
    }
}
