package com.tallalia.mygroup.app

import android.app.Application
import android.content.Context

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
    }
}
