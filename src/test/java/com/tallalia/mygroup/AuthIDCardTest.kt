/*
 * Tests the ID-card step of verification from picking to submitting. AuthIDCardActivity is built
 * with the step-one values as extras. The front picture is picked through the real
 * ImageGridActivity, fed by MediaProvider, and the back through answerPicker, and each is uploaded
 * to the test server. The next view then submits the whole request. The test checks the two
 * uploads, the stored request, the next screen, a single RefreshAllAuthEvent and the toast.
 */
package com.tallalia.mygroup

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.event.RefreshAllAuthEvent
import com.tallalia.mygroup.imagepicker.ui.ImageGridActivity
import com.tallalia.mygroup.ui.activity.circle.AuthIDCardActivity
import com.tallalia.mygroup.ui.activity.circle.AuthWaitingOrFailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AuthIDCardTest {

    /** The device's picture store, holding the pictures in [paths]. */
    class MediaProvider : ContentProvider() {
        companion object {
            /**
             * This companion state is shared by every provider instance, so the test sets it
             * before registering the provider.
             */
            var paths = listOf<String>()
        }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("_data")).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Counts RefreshAllAuthEvent deliveries while registered on the default EventBus.
     */
    class AuthEvents {
        var count = 0
        @Subscribe
        fun onRefresh(event: RefreshAllAuthEvent) {
            count++
        }
    }

    @Test
    fun bothSidesAreCompressedUploadedAndSentWithTheStepOneValues() {
        val server = TestServer.start()
        logIn("13800000001")
        // The code is set on the server directly so that the yzm extra below matches it without a
        // send request.
        server.smsCodes["13800000001"] = "246810"
        // Uploads left by earlier tests are skipped. This test's two uploads sit at indexes
        // uploads and uploads + 1.
        val uploads = server.list("uploads").size()
        val intent = Intent(App.context, AuthIDCardActivity::class.java).putExtra("name", "林晓").putExtra("id", "110101199003071234")
            .putExtra("card", "6222020200112233445").putExtra("phone", "13800000001").putExtra("yzm", "246810")
        val activity = Robolectric.buildActivity(AuthIDCardActivity::class.java, intent).setup().get()
        // subList(1, 4) skips the first shown text, leaving the title, the name and the ID number
        // as passed in.
        assertEquals(listOf("实名认证", "林晓", "110101199003071234"), shownTexts(activity.window.decorView).subList(1, 4))
        // Camera and storage are granted up front so the picture views go straight to the picker.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

        // The front is chosen in the picker from the device's pictures.
        MediaProvider.paths = listOf(picture("front.png", Color.RED))
        // Registered under the media authority, so the grid's picture query reaches MediaProvider.
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        activity.findViewById<View>(R.id.iv_font).performClick()
        // The tap starts the picker for a result. The plain nextStartedActivity call after it
        // drops that same start, so later peeks see only newer ones.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).nextStartedActivity
        val grid = Robolectric.buildActivity(ImageGridActivity::class.java, picker).setup().get()
        val pictures = grid.findViewById<RecyclerView>(R.id.rv_images)
        waitFor { pictures.childCount == 1 }
        pictures.getChildAt(0).performClick()
        grid.findViewById<View>(R.id.btn_ok).performClick()
        // The grid's result code and intent are handed back to the verification screen by hand.
        shadowOf(activity).receiveResult(picker, shadowOf(grid).resultCode, shadowOf(grid).resultIntent)
        // The URL field is still empty until the upload answer arrives.
        waitFor { field(activity, "imageFrontUrl") != "" }
        activity.findViewById<View>(R.id.iv_back).performClick()
        answerPicker(activity, picture("back.png", Color.BLUE))
        waitFor { field(activity, "imageBackUrl") != "" }
        val stored = (uploads until uploads + 2).map { server.list("uploads")[it].asJsonObject }
        assertEquals(stored.map { it.get("url").asString }, listOf(field(activity, "imageFrontUrl"), field(activity, "imageBackUrl")))
        // What was uploaded is the compressed JPEG copy in the app's picture folder, not the picked PNG.
        stored.forEach { assertEquals(0xFF.toByte(), File(it.get("file").asString).readBytes()[0]) }
        // Both picture views must end up showing bitmaps.
        waitFor { listOf(R.id.iv_font, R.id.iv_back).all { activity.findViewById<ImageView>(it).drawable is BitmapDrawable } }

        val events = AuthEvents()
        // Registered only around the submit, so the count covers just that tap. Exactly one event
        // is expected.
        EventBus.getDefault().register(events)
        activity.findViewById<View>(R.id.tv_next).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        EventBus.getDefault().unregister(events)
        val request = server.list("auth_requests").last().asJsonObject
        // The stored request holds the step-one values in order, then the two upload URLs, front
        // before back.
        assertEquals(listOf("林晓", "110101199003071234", "6222020200112233445", "13800000001") + stored.map { it.get("url").asString },
            listOf("name", "id_no", "bank_card", "mobile", "front_image", "back_image").map { request.get(it).asString })
        assertEquals(AuthWaitingOrFailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(1, events.count)
        assertTrue(toastShown("提交成功，请等待审核"))
        assertTrue(activity.isFinishing)
    }
}
