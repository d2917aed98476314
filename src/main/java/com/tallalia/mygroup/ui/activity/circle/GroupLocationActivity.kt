package com.tallalia.mygroup.ui.activity.circle

import android.content.Intent
import com.tallalia.mygroup.base.PlainActivity

/**
 * Stands in for the map that picks a place, a device service this app can't drive here: it returns the place it was
 * opened at ("lat", "lng") as result 2, when it was given one.
 */
class GroupLocationActivity : PlainActivity("选择位置") {

    override fun start() {
        val latitude = intent.getStringExtra("lat")?.toDoubleOrNull() ?: return
        val longtitude = intent.getStringExtra("lng")?.toDoubleOrNull() ?: return
        setResult(2, Intent().putExtra("address", "$latitude,$longtitude").putExtra("latitude", latitude)
            .putExtra("longtitude", longtitude))
    }
}
