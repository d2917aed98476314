// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves. It answers whether every
// permission asked for is granted, and asks the system for those that are not.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    constructor(fragment: Fragment) : this(fragment.requireActivity())

    fun request(vararg permissions: String): Observable<Boolean> {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(activity, missing.toTypedArray(), 42)
        return Observable.just(missing.isEmpty())
    }
}
