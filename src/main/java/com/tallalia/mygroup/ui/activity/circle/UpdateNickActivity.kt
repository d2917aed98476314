/*
 * Edits one text field of the user's profile, or a remark name for another user, with the field
 * picked by the title string passed in the launching intent. initData attaches the presenter and
 * fills the input and heading from intent extras. The confirm button sends the text to the
 * presenter method that matches the title. The presenter then calls back updateSuccess, which
 * hands the new value to the caller under a per-field result code and closes the screen. The title
 * ties these steps together, so its text must equal one of the compared strings exactly.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.contract.UpdateNickContract
import com.tallalia.mygroup.mvp.presenter.UpdateProfilePresenter
import com.tallalia.mygroup.utils.showToast
import com.gyf.barlibrary.ImmersionBar

class UpdateNickActivity : BaseActivity(), UpdateNickContract.View, View.OnClickListener {
    //修改自己的昵称和备注名公用
    private val mPresenter: UpdateProfilePresenter by lazy { UpdateProfilePresenter() }
    /**
     * Target user and group ids, used only by the remark-name update; both default to 0 when the
     * extras are absent.
     */
    private var toUserId = 0
    private var groupId = 0
    private var title = ""
    override fun attachLayoutRes(): Int {
        return R.layout.activity_update_nick

    }

    override fun initData() {
        mPresenter.attachView(this)
        val name = intent.getStringExtra("name")
        findViewById<EditText>(R.id.et_name).setText(name)
        // The title extra is required: it is asserted non-null, so launching without it throws
        // here.
        title = intent.getStringExtra("title")!!
        toUserId = intent.getIntExtra("toUserId", 0)
        groupId = intent.getIntExtra("groupId", 0)
        findViewById<TextView>(R.id.tv_title).text = title
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).navigationBarColor(R.color.white).statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f).init()
        findViewById<TextView>(R.id.tv_comfirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
    }

    override fun start() {
    }

    /**
     * Result codes by field are nickname 2, company 4, job 5, city 9 and real name 10, each with
     * the edited text under its own extra key; a remark-name update sets no result but still
     * finishes.
     */
    override fun updateSuccess() {
        //按编辑的字段返回对应的结果
        when (title) {
            "修改昵称" -> setResult(2, Intent().putExtra("name", findViewById<EditText>(R.id.et_name).text.toString()))
            "公司名称" -> setResult(4, Intent().putExtra("companyName", findViewById<EditText>(R.id.et_name).text.toString()))
            "所在城市" -> setResult(9, Intent().putExtra("city", findViewById<EditText>(R.id.et_name).text.toString()))
            "担任职务" -> setResult(5, Intent().putExtra("job", findViewById<EditText>(R.id.et_name).text.toString()))
            "真实姓名" -> setResult(10, Intent().putExtra("trueName", findViewById<EditText>(R.id.et_name).text.toString()))
        }
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_comfirm -> {
                // An empty field is rejected with a prompt built from the title, except for the
                // remark name, which is sent even when empty.
                if (findViewById<EditText>(R.id.et_name).text.isEmpty() && title != "设置备注名") {
                    showToast("请输入" + title)
                } else {
                    when (title) {
                        "修改昵称" -> mPresenter.updateNick(findViewById<EditText>(R.id.et_name).text.toString())
                        "公司名称" -> mPresenter.updateCompanyName(findViewById<EditText>(R.id.et_name).text.toString())
                        "担任职务" -> mPresenter.updateJob(findViewById<EditText>(R.id.et_name).text.toString())
                        "所在城市" -> mPresenter.updateCity(findViewById<EditText>(R.id.et_name).text.toString())
                        "设置备注名" -> mPresenter.updateMarkName(toUserId, groupId, findViewById<EditText>(R.id.et_name).text.toString())
                        "真实姓名" -> mPresenter.updateTrueName(findViewById<EditText>(R.id.et_name).text.toString())
                    }
                }
            }
        }
    }

}
