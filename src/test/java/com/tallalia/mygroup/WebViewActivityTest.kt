/*
 * Checks WebViewActivity under Robolectric. open stores a token and user id, then starts the
 * activity with a type and extras. The tests read the shadow WebView for the URL and headers each
 * type loads, and drive the back key. They also check how the WebViewClient handles a payment-app
 * link. Finally they call the JavaScript interfaces registered as "android", which open screens,
 * share and save images. Glide is reset after each test because the last test replaces one of its
 * loaders.
 */
package com.tallalia.mygroup

import android.Manifest
import android.content.Intent
import android.provider.MediaStore
import android.view.KeyEvent
import android.webkit.WebView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.ui.activity.circle.EventDetailActivity
import com.tallalia.mygroup.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.mygroup.ui.activity.circle.WebViewActivity
import com.tallalia.mygroup.utils.FileUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @After
    fun forgetGlide() = resetGlide()

    private fun open(type: Int, extras: Intent.() -> Unit = {}): WebViewActivity {
        // These stored values are what the expected headers and the join URL below carry.
        prefs().edit().putString("token", "tok-1").putInt("userId", 7).commit()
        val intent = Intent(App.context, WebViewActivity::class.java).putExtra("type", type).apply(extras)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /**
     * The shadow records each load and its headers without touching the network, so the tests read
     * what the activity asked for.
     */
    private fun WebViewActivity.web() = shadowOf(findViewById<WebView>(R.id.webview))

    @Test
    fun eachTypeLoadsItsPageWithTheHeadersItNeeds() {
        assertEquals("https://web.service.example/user/protocol", open(1).web().lastLoadedUrl)
        val manual = open(6).web()
        assertEquals("https://web.service.example/user/manual", manual.lastLoadedUrl)
        // The manual page is sent the stored token and a version header, and nothing else, since
        // the whole map is compared.
        assertEquals(mapOf("token" to "tok-1", "v" to "1.1.0"), manual.lastAdditionalHttpHeaders)
        val join = open(12) { putExtra("groupId", 3) }.web()
        // group_id comes from the intent extra, while user_id and token come from the preferences
        // stored in open; the string is compared exactly.
        assertEquals("https://web.service.example//group/joinin?group_id=3&user_id=7&token=tok-1", join.lastLoadedUrl)
        // Type 9 sends the token only to the service's own host.
        assertEquals("tok-1", open(9) { putExtra("url", "https://web.service.example/a") }.web().lastAdditionalHttpHeaders["token"])
        val other = open(9) { putExtra("url", "https://other.example/a") }.web()
        assertEquals("https://other.example/a", other.lastLoadedUrl)
        // For a URL on another host, type 9 still loads the page but adds no headers, so the token
        // does not leave the service's host.
        assertTrue(other.lastAdditionalHttpHeaders.isNullOrEmpty())
    }

    @Test
    fun backWalksTheHistoryThenCloses() {
        val activity = open(5) { putExtra("url", "https://web.service.example/a") }
        // Two pages in; a WebView goes back later, so its url stays put while the key is handled.
        listOf("a", "b").forEach { activity.web().pushEntryToHistory("https://web.service.example/$it") }
        // The shadow answers canGoBack from this flag, not from the history pushed above.
        activity.web().setCanGoBack(true)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // Returning true tells the system the key was used, so the activity stays open while the
        // page goes back once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(1, activity.web().goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.web().setCanGoBack(false)
        // With no history left, the same key closes the activity instead.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPaymentAppLinkOpensTheAppInsteadOfLoading() {
        val activity = open(7) { putExtra("url", "https://web.service.example/pay") }
        val web = activity.findViewById<WebView>(R.id.webview)
        val link = "alipays://platformapi/startapp?appId=1"
        // Returning true stops the WebView from loading the link itself; both the string overload
        // and the request overload are checked.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, link))
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, linkRequest(link)))
        // The link is handed to the system as the data of an activity start, so the payment app
        // can open it.
        assertEquals(link, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun theJavaScriptBridgeOpensEventsAndGoods() {
        val events = open(5) { putExtra("url", "https://web.service.example/events") }
        (events.web().getJavascriptInterface("android") as WebViewActivity.EventDetailJsInterface).goToEvent("12")
        val event = shadowOf(events).nextStartedActivity
        assertEquals(EventDetailActivity::class.java.name, event.component!!.className)
        // The bridge gets the id as a string ("12") and passes it to the event screen as the int
        // extra message_id.
        assertEquals(12, event.getIntExtra("message_id", 0))

        val shop = open(8) { putExtra("url", "https://web.service.example/shop") }
        (shop.web().getJavascriptInterface("android") as WebViewActivity.GoodsDetailsJsInterface).toNativeGoodsDetails("")
        // An empty goods id is refused with a toast and starts nothing, so the next start read
        // below is the one for "34".
        assertTrue(toastShown("未获取商品ID"))
        (shop.web().getJavascriptInterface("android") as WebViewActivity.GoodsDetailsJsInterface).toNativeGoodsDetails("34")
        val goods = shadowOf(shop).nextStartedActivity
        assertEquals(GoodsDetailsActivity::class.java.name, goods.component!!.className)
        // The goods screen also takes its id under message_id.
        assertEquals(34, goods.getIntExtra("message_id", 0))
    }

    @Test
    fun theBridgeSharesAndReportsTheResult() {
        val upgrade = open(4)
        (upgrade.web().getJavascriptInterface("android") as WebViewActivity.ShareEventJsInterface)
            .shareEvent(1, "活动", "https://img.example/a.png", "https://web.service.example/e/1", "desc")
        // The bridge reports the share result to the user; here the failure toast is what the test
        // expects.
        assertTrue(toastShown("分享失败"))
    }

    @Test
    fun savingAnImageNeedsStorageThenFilesItInTheAlbum() {
        val page = open(9) { putExtra("url", "https://web.service.example/qr") }
        (page.web().getJavascriptInterface("android") as WebViewActivity.SaveImageJsInterface).saveImageUrl("qr/1.png")
        // Without storage permission the save stops before any download, with the permission
        // toast.
        assertTrue(toastShown("获取文件夹权限失败"))

        // Both read and write storage permissions are granted so the save can go on to fetch the
        // image.
        shadowOf(page.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        (page.web().getJavascriptInterface("android") as WebViewActivity.SaveImageJsInterface).saveImageUrl("qr/1.png")
        // The image host cannot be reached here, so the download fails and the bridge shows its
        // retry toast.
        waitFor { toastShown("保存失败, 请重试") }

        // Past the download (the image host can't be reached here): Glide gets the picture from a local file.
        val picture = File(FileUtil.getPath() + "1.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Any GlideUrl is now served from the local file, so the third save gets past the download
        // step.
        Glide.get(App.context).registry.replace(GlideUrl::class.java, InputStream::class.java, TopicDetailActivityTest.LocalFileLoader(picture))
        (page.web().getJavascriptInterface("android") as WebViewActivity.SaveImageJsInterface).saveImageUrl("qr/1.png")
        waitFor { toastShown("已存入相册") }
        // Exactly one image row in the media store shows the saved picture was filed in the album
        // once.
        App.context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(1, it.count)
        }
    }
}
