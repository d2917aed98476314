/*
 * Builds a shareable medal image: start fills the layout from Intent extras (title, QR code, four
 * pictures), and the save button snapshots linearlayout to a PNG and hands it to the presenter for
 * upload. The flow then continues through presenter callbacks. uploadSuccess passes the first
 * returned URL to medals. loadMedalSuccess opens ShareXunZhangActivity, posts
 * FinishXunZhangImageEvent and finishes.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.FinishXunZhangImageEvent
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.contract.EditXunZhangContract
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.presenter.ShareXunZhangPresenter
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.FileUtil
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.GlideRoundTransform

import kotlinx.android.synthetic.main.activity_edit_medal.*

import org.greenrobot.eventbus.EventBus

class EditXunZhangActivity : BaseActivity(), EditXunZhangContract.View {

    private var messageId: Int = 0
    /**
     * Backed by stored preferences under "token", empty by default; sent with each upload.
     */
    private var token: String by Preference("token", "")
    private var title = ""
    /**
     * Built lazily on the first showLoading or hideLoading call.
     */
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    private val mPresenter: ShareXunZhangPresenter by lazy { ShareXunZhangPresenter() }
    override fun attachLayoutRes(): Int = R.layout.activity_edit_medal

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
    }

    override fun start() {
        // Needs at least four entries, since indices 0 to 3 are loaded below.
        val uriList = intent.getStringArrayListExtra("list")
        title = intent.getStringExtra("title")
        // Falls back to 0 when the extra is missing.
        messageId = intent.getIntExtra("messageId", 0)
        val code = intent.getStringExtra("qrCode")
        tv_title.text = title
        GlideApp.with(this).load("https://mq.app-host.example/" + code).into(iv_qrcode)
        // Center crop plus GlideRoundTransform(this, 5), shared by the four pictures; each request
        // also adds centerInside.
        val myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(this, 5))
        GlideApp.with(this).load(uriList[0]).apply(myOptions).centerInside().into(pv1)
        GlideApp.with(this).load(uriList[1]).apply(myOptions).centerInside().into(pv2)
        GlideApp.with(this).load(uriList[2]).apply(myOptions).centerInside().into(pv3)
        GlideApp.with(this).load(uriList[3]).apply(myOptions).centerInside().into(pv4)
        iv_save.setOnClickListener {
            // Hide the caret before the snapshot so it does not appear in the saved image, and show it again after.
            et_input.isCursorVisible = false
            // The name comes from the current time in milliseconds, stored under
            // FileUtil.getPath().
            val file_path = FileUtil.getPath() + System.currentTimeMillis() + ".png"
            FileUtil.bitmapToFile(file_path, getCacheBitmapFromView(linearlayout), 100)
            et_input.isCursorVisible = true
            // The result arrives in uploadSuccess or showError.
            mPresenter.upload(token, file_path)
        }
        iv_finish.setOnClickListener {
            finish()
        }
    }

    override fun uploadSuccess(list: List<String>) {
        // An empty list ends the flow silently.
        if (list.isNotEmpty()) {
            val mImageUrl = list[0]
            mPresenter.medals(messageId, mImageUrl)
        }
    }

    override fun loadMedalSuccess(mBean: BaseBean, imagesUrl: String) {
        // Only code 0 advances; any other code toasts the server message and leaves this screen
        // open.
        if (mBean.code == 0) {
            startActivity(
                    Intent(this, ShareXunZhangActivity::class.java)
                            .putExtra("url", imagesUrl)
                            .putExtra("title", title))
            // Posted before finishing so that EventBus subscribers learn the medal image was
            // submitted.
            EventBus.getDefault().post(FinishXunZhangImageEvent())
            finish()
        } else {
            showToast(mBean.msg)
        }
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * 获取当前View的缓存图片
     */
    private fun getCacheBitmapFromView(view: View): Bitmap? {
        // Copies the drawing cache into an independent Bitmap; returns null when no cache was
        // built.
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        val drawingCache = view.drawingCache
        var bitmap: Bitmap? = null
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache)
            view.isDrawingCacheEnabled = false
        }
        return bitmap
    }
}
