/*
 * Shows the user's own profile and lets each row be edited in UpdateNickActivity. start asks the
 * presenter for the profile, and loadInfo fills the avatar and five text rows. A tap on a row
 * hands that row's title and current text to the editor. onActivityResult then writes the returned
 * value into the matching row, which it finds by the result code rather than the request code.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.content.Intent
import android.view.View
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.contract.PersonalInfoContract
import com.tallalia.mygroup.mvp.model.bean.PersonalInfoBean
import com.tallalia.mygroup.mvp.presenter.PersonalInfoPresenter
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.activity_personal_info.*

/**
 * The user's own profile; each row opens UpdateNickActivity and shows the value it saved.
 */
class PersonalInfoActivity : BaseActivity(), PersonalInfoContract.View, View.OnClickListener {

    // Created on first use, which is in initData, where this screen is attached as the presenter's
    // view.
    private val mPresenter by lazy { PersonalInfoPresenter() }

    override fun attachLayoutRes(): Int = R.layout.activity_personal_info

    override fun initData() {
        mPresenter.attachView(this)
        tv_title.text = "个人资料"
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        rl_nick.setOnClickListener(this)
        rl_company.setOnClickListener(this)
        rl_city.setOnClickListener(this)
        rl_job.setOnClickListener(this)
        rl_truename.setOnClickListener(this)
    }

    override fun start() {
        mPresenter.getInfo()
    }

    override fun loadInfo(mBean: PersonalInfoBean.DataBean) {
        GlideApp.with(this).load("https://media.example/" + mBean.avatar).into(civ_avatar)
        tv_nick.text = mBean.username
        tv_company.text = mBean.company
        tv_city.text = mBean.city
        tv_job.text = mBean.position
        tv_truename.text = mBean.truename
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
            // Each row passes its heading and the text now shown, so the editor opens with the
            // current value.
            R.id.rl_nick -> edit("修改昵称", tv_nick.text.toString())
            R.id.rl_company -> edit("公司名称", tv_company.text.toString())
            R.id.rl_city -> edit("所在城市", tv_city.text.toString())
            R.id.rl_job -> edit("担任职务", tv_job.text.toString())
            R.id.rl_truename -> edit("真实姓名", tv_truename.text.toString())
        }
    }

    private fun edit(title: String, name: String) {
        // Every row uses request code 1, so the result cannot be told apart by request code.
        startActivityForResult(Intent(this, UpdateNickActivity::class.java).putExtra("title", title).putExtra("name", name), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The editor names the saved row by its result code: 2 nick, 4 company, 9 city, 5 job, 10
        // true name. Each code reads its own extra key. Any other code, cancel included, leaves
        // the rows unchanged.
        when (resultCode) {
            2 -> tv_nick.text = data?.getStringExtra("name")
            4 -> tv_company.text = data?.getStringExtra("companyName")
            9 -> tv_city.text = data?.getStringExtra("city")
            5 -> tv_job.text = data?.getStringExtra("job")
            10 -> tv_truename.text = data?.getStringExtra("trueName")
        }
    }
}
