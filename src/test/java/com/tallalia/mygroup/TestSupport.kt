package com.tallalia.mygroup

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.google.gson.JsonObject
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.imagepicker.bean.ImageItem
import com.tallalia.mygroup.imagepicker.ui.ImageGridActivity
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.ApiServer
import java.io.File
import java.io.InputStream
import java.lang.reflect.Proxy

/** The API server stand-in, started once on a free port, with the app's base URL pointed at it. */
object TestServer {
    private val server by lazy { ApiServer().start() }

    fun start(): ApiServer {
        RetrofitManager.baseUrl = "http://127.0.0.1:${server.port}/"
        return server
    }
}

/** Logs [mobile] in with the SMS code the server stand-in issues, and stores its token as the app does. */
fun logIn(mobile: String) {
    val server = TestServer.start()
    RetrofitManager.service.getCode(mobile, "login").blockingFirst()
    val login = RetrofitManager.service.login(mobile, server.smsCodes[mobile]!!).blockingFirst()
    prefs().edit().putString("token", login.data!!.userinfo!!.token).commit()
}

/** Writes a small [color] PNG picture named [name] and answers its path. */
fun picture(name: String, color: Int): String {
    val file = File(App.context.cacheDir, name)
    val bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(color)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.absolutePath
}

/** Answers the image picker that [activity] opened with the picture at [path], as the picker does. */
fun answerPicker(activity: Activity, path: String) {
    val picker = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).nextStartedActivity
    assertEquals(ImageGridActivity::class.java.name, picker.intent.component!!.className)
    shadowOf(activity).receiveResult(picker.intent, 1004, Intent().putExtra("extra_result_items", arrayListOf(ImageItem(path))))
}

/** Installs an app of [packageName] that takes shared text and pictures, as a share platform's app does. */
fun installShareApp(packageName: String) {
    val app = ComponentName(packageName, "$packageName.ShareActivity")
    shadowOf(App.context.packageManager).addActivityIfNotPresent(app)
    shadowOf(App.context.packageManager).addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_SEND).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataType("text/plain")
        addDataType("image/*")
    })
}

/**
 * Gives Glide back its own loader for web addresses, after a test put a local one in, and drops what it cached. Glide
 * itself stays up: screens left over from earlier tests still load through it, and a torn-down Glide refuses them.
 */
fun resetGlide() {
    val glide = Glide.get(App.context)
    glide.registry.replace(GlideUrl::class.java, InputStream::class.java, HttpGlideUrlLoader.Factory())
    glide.clearMemory()
    Thread { glide.clearDiskCache() }.apply { start() }.join()
}

/** The value of [activity]'s private field [name]. */
fun field(activity: Any, name: String): Any? =
    activity.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(activity)

/** The view that [screen]'s presenter (its lazy mPresenter) holds. */
fun presenterView(screen: Any): Any? = ((field(screen, "mPresenter\$delegate") as Lazy<*>).value as BasePresenter<*>).mRootView

/** Runs the main looper until [condition] holds, as RxJava's answers arrive on it. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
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

/**
 * Makes the server stand-in refuse the next call to [path] (the next asking for [page], when given) with the message [msg]
 * (code 1); later calls are served again.
 */
fun failNextCall(path: String, msg: String = "加载失败", page: Int? = null) {
    val server = TestServer.start()
    @Suppress("UNCHECKED_CAST")
    val routes = field(server, "routes") as HashMap<String, (ApiServer.Call) -> Any?>
    val handler = routes.getValue(path)
    server.route(path) { if (page != null && it.int("page") != page) handler(it) else { routes[path] = handler; server.fail(msg) } }
}

/** Adds to the server stand-in an ended live [name] of group [groupId] made at [createtime], and answers it. */
fun addLive(groupId: Int, name: String, createtime: Long) = JsonObject().apply {
    val lives = TestServer.start().list("group_lives")
    addProperty("glid", lives.maxOf { it.asJsonObject.get("glid").asInt } + 1); addProperty("group_id", groupId)
    addProperty("user_id", 1); addProperty("state", 3); addProperty("name", name); addProperty("createtime", createtime)
    lives.add(this)
}

/** The request a page's link to [url] hands its WebViewClient; it answers only its URL. */
fun linkRequest(url: String) = Proxy.newProxyInstance(WebResourceRequest::class.java.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
    if (method.name == "getUrl") Uri.parse(url) else null
} as WebResourceRequest
