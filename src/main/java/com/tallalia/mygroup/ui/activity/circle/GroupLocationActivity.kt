package com.tallalia.mygroup.ui.activity.circle

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import com.tallalia.mygroup.base.PlainActivity

/**
 * Stands in for the map that picks a place, a device service this app can't drive here: it returns the place it was
 * opened at ("lat", "lng") as result 2, or, when it was given none, the device's last known location.
 */
class GroupLocationActivity : PlainActivity("选择位置") {

    @SuppressLint("MissingPermission")
    override fun start() {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val lastKnown = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        val latitude = intent.getStringExtra("lat")?.toDoubleOrNull() ?: lastKnown?.latitude ?: return
        val longtitude = intent.getStringExtra("lng")?.toDoubleOrNull() ?: lastKnown?.longitude ?: return
        setResult(2, Intent().putExtra("address", "$latitude,$longtitude").putExtra("latitude", latitude)
            .putExtra("longtitude", longtitude))
    }
}
