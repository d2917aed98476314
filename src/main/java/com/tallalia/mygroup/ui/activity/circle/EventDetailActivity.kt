/*
 * Shows one event. start() asks the presenter for the event's detail and its signed-up members,
 * using the id from "message_id". The presenter answers through loadEventDetailInfo and
 * loadSignedMemberList. The detail callback also stores the title, share path and QR code that the
 * share dialog, opened from iv_more, reads later. The dialog shares one UMWeb page to WeChat,
 * WeChat Moments or Weibo, and routes its download entry to SaveStorageClickListener. The
 * presenter is attached in initView and detached in onDestroy, and the contract's other callbacks
 * are left empty.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.app.Dialog
import android.view.View
import android.widget.TextView

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.contract.DetailContract
import com.tallalia.mygroup.mvp.model.DoAuditsBean
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.CommentBean
import com.tallalia.mygroup.mvp.model.bean.CommentsBean
import com.tallalia.mygroup.mvp.model.bean.DetailBean
import com.tallalia.mygroup.mvp.model.bean.EventDetailBean
import com.tallalia.mygroup.mvp.model.bean.EventSignedMemberListBean
import com.tallalia.mygroup.mvp.model.bean.OptionsBean
import com.tallalia.mygroup.mvp.presenter.DetailPresenter
import com.tallalia.mygroup.utils.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_event_detail.*

/**
 * @function 活动详情: the event, its signed-up members, and a share dialog that also saves the event's QR code.
 */
class EventDetailActivity : BaseActivity(), DetailContract.View, View.OnClickListener {

    private val mPresenter: DetailPresenter by lazy { DetailPresenterProvider() }
    // -1 stands for a missing "message_id" extra, and it is still sent to the presenter as is.
    private var messageId = -1
    // Filled by loadEventDetailInfo. A share dialog opened before that builds its link and title
    // from these initial values.
    private var shareUrl = ""
    private var title = ""
    internal var qrCode = "" //二维码

    override fun attachLayoutRes(): Int = R.layout.activity_event_detail

    override fun initData() {
        messageId = intent.getIntExtra("message_id", -1)
    }

    override fun initView() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        iv_more.setOnClickListener(this)
    }

    override fun start() {
        mPresenter.getEventDetail(messageId)
        mPresenter.getSignedMemberList(messageId, 1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.iv_more -> showShareDialog()
        }
    }

    private fun showShareDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_event_share)
        // The link is a fixed prefix followed by the event's shareurl. It is built each time the
        // dialog opens, so it follows the last loaded detail.
        val web = UMWeb("https://share.example/$shareUrl")
        web.title = title
        dialog.findViewById<TextView>(R.id.tv_weixin).setOnClickListener { share(SHARE_MEDIA.WEIXIN, web, dialog) }
        dialog.findViewById<TextView>(R.id.tv_circle).setOnClickListener { share(SHARE_MEDIA.WEIXIN_CIRCLE, web, dialog) }
        dialog.findViewById<TextView>(R.id.tv_weibo).setOnClickListener { share(SHARE_MEDIA.SINA, web, dialog) }
        dialog.findViewById<TextView>(R.id.tv_download).setOnClickListener(SaveStorageClickListener(this, dialog))
        dialog.show()
    }

    // Hands the page to the chosen platform and closes the dialog at once. The outcome of the
    // share goes to ShareResultListener, not to this method.
    private fun share(platform: SHARE_MEDIA, web: UMWeb, dialog: Dialog) {
        ShareAction(this)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(ShareResultListener())
                .share()
        dialog.dismiss()
    }

    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {
        title = mBean.title
        shareUrl = mBean.shareurl
        qrCode = mBean.qrcode
        tv_title.text = mBean.title
        // Start and end are joined with " 至 ", e.g. "10:00 至 12:00".
        tv_time.text = mBean.starttime + " 至 " + mBean.endtime
        tv_address.text = mBean.address
        tv_content.text = mBean.content
        // The cover field is a path appended to a fixed media prefix.
        GlideApp.with(this).load("https://media.example/" + mBean.cover).into(iv_cover)
    }

    override fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean) {
        // Shows the total reported with the list, which can differ from the number of names added
        // below.
        tv_member_count.text = "已报名 (" + mBean.total + ")"
        // Cleared first, so a second load replaces the names instead of adding them again.
        ll_members.removeAllViews()
        for (member in mBean.list) {
            val name = TextView(this)
            name.text = member.username
            ll_members.addView(name)
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun showMemberLoading() {
    }

    override fun hideMemberLoading() {
    }

    override fun showMemberError(errorMsg: String) {
        showToast(errorMsg)
    }

    // DetailContract.View also serves other detail screens. This one leaves every callback from
    // here to addComment empty.
    override fun loadAudits(status: DoAuditsBean.DataBean) {
    }

    override fun loadAuditsError(msg: String) {
    }

    override fun deleteSucceed(msg: String) {
    }

    override fun loadError(msg: String) {
    }

    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
    }

    override fun loadDetailInfo(mBean: DetailBean.DataBean) {
    }

    override fun signBoardResult(result: BaseBean) {
    }

    override fun showMessageAndRefresh(msg: String, zan: Int) {
    }

    override fun loadOptionsComment(mBean: OptionsBean.DataBean) {
    }

    override fun delOptionSuccess(position: Int, replyNum: Int) {
    }

    override fun addComment(mBean: CommentBean.DataBean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
