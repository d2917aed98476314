package com.tallalia.mygroup.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tallalia.mygroup.app.App

/**
 * Shows [content] as a short toast; callable from any class and any thread.
 */
fun Any.showToast(content: String) {
    Handler(Looper.getMainLooper()).post { Toast.makeText(App.context, content, Toast.LENGTH_SHORT).show() }
}

fun showToast(fragment: Fragment, content: String) = fragment.showToast(content)

fun String.showToast() = showToast(this)
