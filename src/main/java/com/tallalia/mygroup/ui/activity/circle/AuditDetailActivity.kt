/*
 * Loads one post by its "message_id" and lets the auditor pass or refuse it. start() requests the
 * detail, loadDetail fills the title and HTML body, and each button sends an audit with that id.
 * On success the screen toasts the returned message, posts RefreshAuditsListEvent for any list
 * that shows audits, and closes. Errors only toast.
 */
package com.tallalia.mygroup.ui.activity.circle

import androidx.core.text.HtmlCompat
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.RefreshAuditsListEvent
import com.tallalia.mygroup.mvp.contract.AuditDetailContract
import com.tallalia.mygroup.mvp.model.bean.DetailBean
import com.tallalia.mygroup.mvp.presenter.AuditDetailPresenter
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.activity_audit_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * A post awaiting audit ("message_id") as the server holds it, with pass and refuse buttons; its kinds differ by [title].
 */
abstract class AuditDetailActivity(private val title: String) : BaseActivity(), AuditDetailContract.View {

    private val mPresenter by lazy { AuditDetailPresenter() }
    /**
     * Read from the intent on first use. A missing extra gives 0, which is still sent with the
     * detail request and the audits.
     */
    private val messageId by lazy { intent.getIntExtra("message_id", 0) }

    override fun attachLayoutRes(): Int = R.layout.activity_audit_detail

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        tv_title.text = title
        iv_finish.setOnClickListener { finish() }
        // Pass sends 2 and refuse sends 1 to the same call, e.g. refusing post 15 calls audit(15,
        // 1).
        bt_pass.setOnClickListener { mPresenter.audit(messageId, 2) }
        bt_refuse.setOnClickListener { mPresenter.audit(messageId, 1) }
    }

    override fun start() {
        mPresenter.requestDetail(messageId)
    }

    override fun loadDetail(mBean: DetailBean.DataBean) {
        tv_post_title.text = mBean.title
        // The body arrives as HTML. trim() drops the blank lines that block tags leave at the ends
        // of the converted text.
        tv_content.text = HtmlCompat.fromHtml(mBean.content, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
    }

    override fun auditSuccess(msg: String) {
        showToast(msg)
        EventBus.getDefault().post(RefreshAuditsListEvent())
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
