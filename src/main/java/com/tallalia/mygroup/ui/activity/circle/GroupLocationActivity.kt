package com.tallalia.mygroup.ui.activity.circle

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import com.tallalia.mygroup.base.PlainActivity

/**
 * Stands in for the map that picks a place, a device service this app can't drive here: it returns the device's last
 * known location as result 2, or, when the device knows none, the place it was opened at ("lat", "lng").
 */
class GroupLocationActivity : PlainActivity("选择位置") {

    @SuppressLint("MissingPermission")
    override fun start() {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val lastKnown = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        val latitude = lastKnown?.latitude ?: intent.getStringExtra("lat")?.toDoubleOrNull() ?: return
        val longitude = lastKnown?.longitude ?: intent.getStringExtra("lng")?.toDoubleOrNull() ?: return
        setResult(2, Intent().putExtra("address", "$latitude,$longitude").putExtra("latitude", latitude)
            .putExtra("longtitude", longitude))
    }
}
