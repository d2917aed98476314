package com.tallalia.mygroup

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.ApiServer

/** The API server stand-in, started once on a free port, with the app's base URL pointed at it. */
object TestServer {
    private val server by lazy { ApiServer().start() }

    fun start(): ApiServer {
        RetrofitManager.baseUrl = "http://127.0.0.1:${server.port}/"
        return server
    }
}

/** Runs the main looper until [condition] holds, as RxJava's answers arrive on it. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(20)
    }
}

fun prefs() = App.context.getSharedPreferences("mygroup", Context.MODE_PRIVATE)

fun toastShown(text: String): Boolean {
    shadowOf(Looper.getMainLooper()).idle()
    return ShadowToast.showedToast(text)
}

/** The texts of the shown text views under [view], in screen order. */
fun shownTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
    else -> emptyList()
}
