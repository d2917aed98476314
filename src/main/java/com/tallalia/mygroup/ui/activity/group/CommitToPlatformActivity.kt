/*
 * Submits a message to the platform. It reads price, name, phone and reason from the form and
 * calls GroupMessagesShopPresenter.submitToPlatform with the message id from the launching intent.
 * On success loadCommitInfo sets result code 6, shows the returned text and closes, which lets the
 * caller tell a completed submission from a cancel. Errors only show a toast.
 */
package com.tallalia.mygroup.ui.activity.group

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.contract.GroupShopManageContract
import com.tallalia.mygroup.mvp.model.bean.GroupMemberListBean
import com.tallalia.mygroup.mvp.model.bean.GroupMessageShopBean
import com.tallalia.mygroup.mvp.presenter.GroupMessagesShopPresenter
import com.tallalia.mygroup.utils.showToast

/**
 * 提交到平台
 */
class CommitToPlatformActivity : BaseActivity(), GroupShopManageContract.View, View.OnClickListener {
    private val mPresenter: GroupMessagesShopPresenter by lazy { GroupMessagesShopPresenter() }
    /**
     * Overwritten in start, and it becomes -1 when the intent has no messageId. That value is then
     * sent as is.
     */
    private var messageId: Int = 0
    override fun attachLayoutRes(): Int = R.layout.activity_commit_to_platform
    override fun initData() {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this)
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    private var groupId = -1
    override fun start() {
        groupId = intent.getIntExtra("groupId", -1)
        messageId = intent.getIntExtra("messageId", -1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cancel -> finish()
            R.id.tv_commit -> {
                val price = findViewById<EditText>(R.id.et_price).text.toString().trim()
                val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
                val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                val reason = findViewById<EditText>(R.id.et_content).text.toString().trim()
                // The presenter takes the reason before name and phone, unlike the order the
                // fields are read above, and price goes last.
                mPresenter.submitToPlatform(messageId, reason, name, phone, price)
            }
        }
    }

    override fun loadData(mBean: GroupMessageShopBean.DataBean) {
    }

    override fun loadCommitInfo(msg: String) {
        // Set before finish so the caller receives it. Closing through iv_cancel sets no result
        // code.
        setResult(6)
        showToast(msg)
        finish()
    }

    override fun loadUserIntroList(mBean: GroupMemberListBean) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }
}
