/*
 * Tests EventDetailActivity for event 101 as user 1, who is logged in before each test through
 * real code and login calls to the test server. It checks the shown event and its signed-up
 * members against the server's events row, and the toast for a missing event. It also saves the QR
 * code with and without storage permission, and reports the share dialog's results with and
 * without a share app installed.
 */
package com.tallalia.mygroup

import android.Manifest
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.ui.activity.circle.DownloadImageRunnable
import com.tallalia.mygroup.ui.activity.circle.EventDetailActivity
import com.tallalia.mygroup.ui.activity.circle.PermissionGrantConsumer
import com.tallalia.mygroup.ui.activity.circle.SaveImageRunnable
import com.tallalia.mygroup.ui.activity.circle.SaveStorageClickListener
import com.tallalia.mygroup.ui.activity.circle.ShareResultListener
import com.tallalia.mygroup.utils.FileUtil
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ApiServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EventDetailActivityTest {

    private lateinit var server: ApiServer

    @Before
    fun login() {
        server = TestServer.start()
        // The code request makes the server issue a code, which is read back from smsCodes for the
        // login call. The returned token goes into preferences.
        RetrofitManager.service.getCode("13800000001", "login").blockingFirst()
        val login = RetrofitManager.service.login("13800000001", server.smsCodes["13800000001"]!!).blockingFirst()
        prefs().edit().putString("token", login.data!!.userinfo!!.token).commit()
    }

    private fun open(messageId: Int): EventDetailActivity {
        val intent = Intent(App.context, EventDetailActivity::class.java).putExtra("message_id", messageId)
        return Robolectric.buildActivity(EventDetailActivity::class.java, intent).setup().get()
    }

    /** Opens event 101 once it has loaded, and its share dialog. */
    private fun openShareDialog(): Pair<EventDetailActivity, android.app.Dialog> {
        val activity = open(101)
        // The share dialog is opened only after qrCode is filled, that is, once the event has
        // loaded.
        waitFor { activity.qrCode.isNotEmpty() }
        activity.findViewById<View>(R.id.iv_more).performClick()
        return activity to ShadowDialog.getLatestDialog()
    }

    @Test
    fun showsTheEventAndItsSignedUpMembersAsTheServerHoldsThem() {
        val event = server.find("events", "message_id", 101)!!
        val activity = open(101)
        waitFor { activity.qrCode.isNotEmpty() && shownTexts(activity.window.decorView).contains("陈芸") }
        // Expected order: the back, title and share labels, then the event's title, time range,
        // address and content, the signed-up count and each member's name.
        assertEquals(listOf("返回", "活动详情", "分享", event.get("title").asString, "2024-04-20 14:00 至 2024-04-20 17:30",
            event.get("address").asString, event.get("content").asString, "已报名 (3)", "林晓", "周明", "陈芸"),
            shownTexts(activity.window.decorView))
        assertEquals("qrcode/event-101.png", activity.qrCode)

        // A message id with no event behind it gives the not-found toast.
        open(999)
        waitFor { toastShown("活动不存在") }
    }

    @Test
    fun savingTheQrCodeNeedsStorageThenFilesItInTheAlbum() {
        val (activity, refused) = openShareDialog()
        // Without storage permission, the download shows the failure toast and closes the dialog.
        refused.findViewById<View>(R.id.tv_download).performClick()
        assertTrue(toastShown("获取文件夹权限失败"))
        assertFalse(refused.isShowing)

        // The permissions take effect for the dialog opened afterwards, so the dialog is opened
        // again.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.iv_more).performClick()
        val granted = ShadowDialog.getLatestDialog()
        val toasts = ShadowToast.shownToastCount()
        granted.findViewById<View>(R.id.tv_download).performClick()
        assertFalse(granted.isShowing)
        // With permission the dialog still closes, but no toast has been shown yet.
        assertEquals(toasts, ShadowToast.shownToastCount())

        // Past the download (the QR host can't be reached here): the copied file goes into the album.
        val copy = File(FileUtil.getPath() + System.currentTimeMillis()).apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The runnables are nested around the granted dialog's listener, and only the outer save
        // step is run, with the copy's path.
        SaveImageRunnable(DownloadImageRunnable(PermissionGrantConsumer(SaveStorageClickListener(activity, granted))), copy.path).run()
        assertTrue(toastShown("已存入相册"))
        App.context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            // Exactly one image row is expected: this test's copy.
            assertEquals(1, it.count)
        }
    }

    @Test
    fun sharesReportTheirResult() {
        val (activity, dialog) = openShareDialog()
        // With no share app installed, sharing fails, the dialog closes and no screen is started.
        dialog.findViewById<View>(R.id.tv_circle).performClick()
        assertTrue(toastShown("分享失败"))
        assertFalse(dialog.isShowing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // Once this package is installed, the same tap starts an intent to it whose text ends with
        // the event's share link.
        installShareApp("com.tencent.mm")
        activity.findViewById<View>(R.id.iv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_circle).performClick()
        assertTrue(toastShown("分享成功"))
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals("com.tencent.mm", shared.`package`)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://share.example/event/101"))
        // A cancel reported to the listener gives its own toast.
        ShareResultListener().onCancel(SHARE_MEDIA.WEIXIN)
        assertTrue(toastShown("取消分享"))
    }
}
