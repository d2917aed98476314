/*
 * Screen where the user writes an opinion on a topic: the publish button sends the trimmed text
 * through TopicCommentPresenter, and on success a RefreshCommentListEvent is posted and the screen
 * closes.
 */
package com.tallalia.mygroup.richtext

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.RefreshCommentListEvent
import com.tallalia.mygroup.mvp.contract.TopicCommentContract
import com.tallalia.mygroup.mvp.presenter.TopicCommentPresenter
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.activity_topic_comment.*
import org.greenrobot.eventbus.EventBus

/**
 * @function 发表见解 on a topic; started with "message_id" (Int) and "title" (String).
 */
class TopicCommentRichTextActivity : BaseActivity(), TopicCommentContract.View {

    private val mPresenter by lazy { TopicCommentPresenter() }

    override fun attachLayoutRes(): Int = R.layout.activity_topic_comment

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        tv_topic.text = intent.getStringExtra("title")
        iv_finish.setOnClickListener { finish() }
        tv_publish.setOnClickListener {
            val content = et_content.text.toString().trim()
            // Whitespace-only input trims to empty and only shows a toast; a missing message_id
            // extra sends 0.
            if (content.isEmpty()) showToast("请输入见解内容") else mPresenter.comment(intent.getIntExtra("message_id", 0), content)
        }
    }

    override fun start() {
    }

    override fun commentSuccess(msg: String) {
        showToast(msg)
        // Posted before finish so a listening comment list can reload; the toast shows the
        // server's msg.
        EventBus.getDefault().post(RefreshCommentListEvent())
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
        // Pairs with attachView in initData.
        mPresenter.detachView()
    }
}
