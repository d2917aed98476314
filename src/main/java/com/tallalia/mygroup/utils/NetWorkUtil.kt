/*
 * Reports online state from the system's active network; having no active network counts as
 * offline.
 */
package com.tallalia.mygroup.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device is online.
 */
object NetWorkUtil {

    /**
     * activeNetworkInfo is deprecated, so its warning is silenced here.
     */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
