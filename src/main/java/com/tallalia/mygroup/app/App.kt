package com.tallalia.mygroup.app

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.tallalia.mygroup.receiver.NetworkChangeReceiver

/**
 * The application; [context] is the app-wide Context that preferences, toasts and the network read.
 */
class App : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        @Suppress("DEPRECATION") // CONNECTIVITY_ACTION still reaches receivers registered at run time
        registerReceiver(NetworkChangeReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
