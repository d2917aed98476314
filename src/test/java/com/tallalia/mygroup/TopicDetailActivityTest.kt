package com.tallalia.mygroup

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.richtext.TopicCommentRichTextActivity
import com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity
import com.tallalia.mygroup.utils.FileUtil
import jp.wasabeef.richeditor.RichEditor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import stubserver.ApiServer
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TopicDetailActivityTest {

    private lateinit var server: ApiServer

    @Before
    fun login() {
        server = TestServer.start()
        // The screen reads these keys to decide what the current user may do, such as which
        // comment row shows a delete icon.
        prefs().edit().putString("token", server.tokenFor(1)).putInt("userId", 1).putString("username", "林晓").commit()
    }

    @After
    fun forgetGlide() = resetGlide()

    /** Opens topic 201 once its detail and first page of comments have loaded. */
    private fun open(): TopicDetailActivity {
        val intent = Intent(App.context, TopicDetailActivity::class.java).putExtra("message_id", 201)
        val activity = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup().get()
        // The detail and the comments come from separate calls whose answers arrive on the main
        // looper. waitFor idles it until both are non-empty, or fails after 30 seconds.
        waitFor { activity.qrCode.isNotEmpty() && activity.commentList.isNotEmpty() }
        return activity
    }

    /** The comment rows, laid out. */
    private fun rows(activity: TopicDetailActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring, then laying out in a phone-size frame makes the RecyclerView bind rows.
        // childCount then counts only the rows that fit.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(activity: TopicDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Formats server seconds the way the screen shows times: 1713500000 becomes a yyyy-MM-dd HH:mm
     * string in the JVM's default zone.
     */
    private fun time(seconds: Int) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(seconds * 1000L))

    @Test
    fun showsTheTopicItsLikesAndCommentsAsTheServerHoldsThem() {
        val topic = server.find("topics", "message_id", 201)!!
        val activity = open()
        // Title, author, time, views and label are compared as one list, so a mismatch shows every
        // field at once. The label is shown with a prefix and two spaces.
        assertEquals(listOf(topic.get("title").asString, "周明", time(1713500000), topic.get("views").asString, "#  管理"),
            listOf(R.id.tv_title, R.id.tv_name, R.id.tv_time, R.id.tv_views, R.id.tv_lable).map { text(activity, it) })
        // The rich editor receives the stored content as HTML unchanged.
        assertEquals(topic.get("content").asString, activity.findViewById<RichEditor>(R.id.editor).html)
        assertEquals("陈芸", text(activity, R.id.praise))
        // The heading shows the comment count in parentheses after two spaces.
        assertEquals("见解区  (2)", text(activity, R.id.tv_commentsize))
        val rows = rows(activity)
        // Rows come newest first: the comment made at 1713530000 comes before the one at
        // 1713510000. Each row's last text gives its answer count.
        assertEquals(listOf(listOf("陈芸", time(1713530000), "每月一对一沟通比考核表更有用。", "回复 (0)"),
            listOf("林晓", time(1713510000), "我们按季度做 OKR 复盘，不打分。", "回复 (1)")), rows.map { shownTexts(it) })
        // Only the user's own comment offers deleting.
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.iv_del).visibility })

        // Only the author may delete the topic.
        activity.findViewById<View>(R.id.iv_delete).performClick()
        // The delete is refused with a toast and the screen stays open, because the topic's author
        // is another user.
        assertTrue(toastShown("您没有删除权限"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun likingAndTakingTheLikeBackReachTheServerAndTheLikeList() {
        val activity = open()
        activity.findViewById<View>(R.id.iv_zan).performClick()
        // The like call is asynchronous, and the toast marks that its answer has been handled.
        waitFor { toastShown("点赞成功") }
        // The like list joins names with the Chinese enumeration comma, with the new liker last.
        assertEquals("陈芸、林晓", text(activity, R.id.praise))
        // Exactly one like record for user 1 shows the like reached the server once.
        assertEquals(1, server.list("topic_zans").count { it.asJsonObject.get("user_id").asInt == 1 })

        // A second tap on the same icon takes the like back.
        activity.findViewById<View>(R.id.iv_zan).performClick()
        waitFor { toastShown("已取消点赞") }
        assertEquals("陈芸", text(activity, R.id.praise))
        assertEquals(0, server.list("topic_zans").count { it.asJsonObject.get("user_id").asInt == 1 })
    }

    @Test
    fun aNewCommentIsAnsweredThenDeletedWithItsAnswers() {
        val activity = open()
        activity.findViewById<View>(R.id.tv_comment).performClick()
        // Tapping the comment field starts the rich-text comment screen with the topic's id and
        // title.
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(TopicCommentRichTextActivity::class.java.name, editor.component!!.className)
        assertEquals(201, editor.getIntExtra("message_id", 0))
        assertEquals("小团队怎么做绩效考核？", editor.getStringExtra("title"))

        // The comment screen publishes the comment and closes; the topic asks for its list again.
        val screen = Robolectric.buildActivity(TopicCommentRichTextActivity::class.java, editor).setup().get()
        // The comment screen is built from the very intent the topic started, so it carries the
        // same extras.
        screen.findViewById<EditText>(R.id.et_content).setText("先定目标，再谈考核。")
        screen.findViewById<View>(R.id.tv_publish).performClick()
        // Publishing finishes the screen after the server has answered, and the topic then reloads
        // its list.
        waitFor { screen.isFinishing }
        assertTrue(toastShown("见解发布成功"))
        waitFor { activity.commentList.size == 3 }
        // The new comment is the last one the server stored, and answers refer to its id as
        // parent_id.
        val commentId = server.list("comments").last().asJsonObject.get("comment_id").asInt
        assertEquals("见解区  (3)", text(activity, R.id.tv_commentsize))

        // Answer it from its row.
        rows(activity)[0].findViewById<View>(R.id.tv_reply).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val answer = dialog.findViewById<EditText>(R.id.et_comment)
        // The answer dialog's hint names the comment's author.
        assertEquals("回复林晓:", answer.hint)
        answer.setText("同意，目标要先对齐。")
        dialog.findViewById<View>(R.id.btn_send).performClick()
        // The heading count is awaited because the answer is sent and the list reloaded
        // asynchronously.
        waitFor { text(activity, R.id.tv_commentsize) == "见解区  (4)" }
        assertEquals(1, server.list("comments").count {
            it.asJsonObject.get("parent_id").asInt == commentId && it.asJsonObject.get("content").asString == "同意，目标要先对齐。"
        })
        // The answer gets a row of its own. Its first shown text is the answerer's name and its
        // third is the answer.
        assertEquals(listOf("林晓", "同意，目标要先对齐。"), shownTexts(rows(activity)[3]).let { listOf(it[0], it[2]) })

        // Delete it, after confirming: its answers go with it.
        rows(activity)[0].findViewById<View>(R.id.iv_del).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deleting takes effect only through the confirm dialog's positive button, after which the
        // list reloads.
        waitFor { activity.commentList.size == 3 }
        // No record is left with the comment's id, or with that id as its parent, so the server
        // removed the answers along with the comment.
        assertNull(server.list("comments").firstOrNull {
            it.asJsonObject.get("comment_id").asInt == commentId || it.asJsonObject.get("parent_id").asInt == commentId
        })
        assertEquals("见解区  (3)", text(activity, R.id.tv_commentsize))
        // The top row is again the neighbouring comment; its third shown text is the comment text.
        assertEquals("每月一对一沟通比考核表更有用。", shownTexts(rows(activity)[0])[2])
    }

    @Test
    fun anEmptyCommentIsNotSent() {
        // The count is taken before the screen opens, so the equality below shows that nothing was
        // stored.
        val comments = server.list("comments").size()
        val intent = Intent(App.context, TopicCommentRichTextActivity::class.java).putExtra("message_id", 201)
        val screen = Robolectric.buildActivity(TopicCommentRichTextActivity::class.java, intent).setup().get()
        // A text of only spaces is treated as empty.
        screen.findViewById<EditText>(R.id.et_content).setText("  ")
        screen.findViewById<View>(R.id.tv_publish).performClick()
        assertTrue(toastShown("请输入见解内容"))
        // The refused publish keeps the screen open with its text.
        assertFalse(screen.isFinishing)
        assertEquals(comments, server.list("comments").size())
    }

    /**
     * Each call taps the more icon anew and returns the newest dialog, so every action below uses
     * a fresh share dialog.
     */
    private fun shareDialog(activity: TopicDetailActivity): Dialog {
        activity.findViewById<View>(R.id.iv_more).performClick()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun sharingReportingAndSavingTheQrCode() {
        val topic = server.find("topics", "message_id", 201)!!
        val shares = topic.get("shares").asInt
        val activity = open()
        // The share itself fails with a toast, yet the topic's share counter on the server still
        // rises by one. The wait reads the counter again on each check.
        shareDialog(activity).findViewById<View>(R.id.tv_dd).performClick()
        assertTrue(toastShown("分享失败"))
        waitFor { topic.get("shares").asInt == shares + 1 }

        val dialog = shareDialog(activity)
        dialog.findViewById<View>(R.id.tv_report).performClick()
        // Reporting closes the dialog at once, and the report record arrives asynchronously.
        assertFalse(dialog.isShowing)
        waitFor { server.list("reports").any { it.asJsonObject.get("message_id").asInt == 201 && it.asJsonObject.get("user_id").asInt == 1 } }

        shareDialog(activity).findViewById<View>(R.id.tv_download).performClick()
        // Without storage permissions the download stops with a toast.
        assertTrue(toastShown("获取文件夹权限失败"))

        // The QR host can't be reached here: the download fails and says so, as does saving a picture of the topic.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shareDialog(activity).findViewById<View>(R.id.tv_download).performClick()
        // With permissions granted the download is tried and fails.
        waitFor { toastShown("保存失败, 请重试") }
        // The reset makes the next wait pass only on a toast shown after this point.
        ShadowToast.reset()
        val editor = activity.findViewById<RichEditor>(R.id.editor)
        // The hit test result tells the editor that an image was long-pressed and gives its URL,
        // so the long press offers saving it.
        shadowOf(editor).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://media.topics.example/a.png"))
        shadowOf(editor).onLongClickListener.onLongClick(editor)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_save).performClick()
        waitFor { toastShown("保存失败, 请重试") }

        // Past the download: Glide gets the picture from a local file.
        val picture = File(FileUtil.getPath() + "qrcode.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // From here every Glide URL load reads this file's bytes, so the save no longer needs the
        // network. resetGlide after the test restores the web loader.
        Glide.get(App.context).registry.replace(GlideUrl::class.java, InputStream::class.java, LocalFileLoader(picture))
        shareDialog(activity).findViewById<View>(R.id.tv_download).performClick()
        waitFor { toastShown("已存入相册") }
        // Saving added exactly one image to the media store.
        App.context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(1, it.count)
        }
    }

    /** Answers every Glide URL with the bytes of [file]. */
    class LocalFileLoader(private val file: File) : ModelLoaderFactory<GlideUrl, InputStream>, ModelLoader<GlideUrl, InputStream> {
        /**
         * One object serves as both factory and loader, so build returns itself and teardown has
         * nothing to release.
         */
        override fun build(multiFactory: MultiModelLoaderFactory) = this
        override fun teardown() {}
        /**
         * Claiming every model means no URL falls through to another loader.
         */
        override fun handles(model: GlideUrl) = true
        /**
         * The URL is the cache key, and the fetcher opens a new stream of the file for each load.
         */
        override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
            ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
                override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) =
                    callback.onDataReady(file.inputStream())
                override fun cleanup() {}
                override fun cancel() {}
                override fun getDataClass() = InputStream::class.java
                // The data is reported as REMOTE, as a real download would be, so Glide applies
                // its rules for fetched data.
                override fun getDataSource() = DataSource.REMOTE
            })
    }
}
