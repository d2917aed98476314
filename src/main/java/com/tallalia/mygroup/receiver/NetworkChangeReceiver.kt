/*
 * Turns connectivity broadcasts into EventBus NetworkChangeEvent posts: a loss is posted every
 * time, and a connection only when the stored has_network value is false.
 */
package com.tallalia.mygroup.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.tallalia.mygroup.event.NetworkChangeEvent
import com.tallalia.mygroup.utils.NetWorkUtil
import com.tallalia.mygroup.utils.Preference

import org.greenrobot.eventbus.EventBus

class NetworkChangeReceiver : BroadcastReceiver() {
    /**
     * Read from preferences under has_network, defaulting to true; this receiver never writes it.
     */
    private var hasNetwork by Preference("has_network", true)

    override fun onReceive(context: Context, intent: Intent) {
        val isConnected = NetWorkUtil.isNetworkConnected(context)
        if (isConnected) {
            if (isConnected != hasNetwork) {
                EventBus.getDefault().post(NetworkChangeEvent(isConnected))
            }
        } else {
            EventBus.getDefault().post(NetworkChangeEvent(isConnected))
        }
    }
}
