/*
 * Registered as a ContentObserver, it rereads the newest inbox message on each change and keeps no
 * state between calls.
 */
package com.tallalia.mygroup.receiver

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

/**
 * Watches the SMS store and hands the code in the newest message to [listener].
 */
class PhoneCode(private val context: Context, handler: Handler, private val listener: SmsListener) : ContentObserver(handler) {

    interface SmsListener {
        fun onResult(result: String)
    }

    override fun onChange(selfChange: Boolean) {
        context.contentResolver.query(Uri.parse("content://sms/inbox"), arrayOf("body"), null, null, "date desc")?.use {
            if (it.moveToFirst()) {
                // Greedy: the first run of 4 to 6 digits wins, so "code 12345678" gives "123456";
                // a null body or no match calls nothing.
                Regex("\\d{4,6}").find(it.getString(0) ?: "")?.let { code -> listener.onResult(code.value) }
            }
        }
    }
}
