/*
 * Changes the trade password: the user types the old password and the new one twice, each capped
 * at six characters, and the confirm button passes all three trimmed strings to the presenter's
 * changeTranspwd. The presenter reports back through transpwdSuccess, which shows its message and
 * closes the screen, or through showError. showLoading and hideLoading drive a single progress
 * dialog. name, id_no and user_id are read from the launching intent in start and are used only
 * when forwarded to the reset screen after the user taps forgot password. Several callbacks from
 * the shared contract are left empty here.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.app.ProgressDialog
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.RefreshAllAuthEvent
import com.tallalia.mygroup.mvp.contract.AuthBaseInfoContract
import com.tallalia.mygroup.mvp.model.bean.BankInfoBean
import com.tallalia.mygroup.mvp.presenter.AuthBaseInfoPresenter
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.showToast
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 修改交易密码**/
class UpdateTradePWDActivity : BaseActivity(), View.OnClickListener, AuthBaseInfoContract.View {
    /**
     * Created lazily on the first show or dismiss, so the same dialog instance is reused for every
     * request.
     */
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    private val mPresenter: AuthBaseInfoPresenter by lazy { AuthBaseInfoPresenter() }
    private var user_id = 0
    private var name = ""
    private var id_no = ""
    override fun attachLayoutRes(): Int {
        return R.layout.activity_trade_pwd_update
    }

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_comfirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forget).setOnClickListener(this)
        // The length filter stops input past six characters; if longer text still gets in, the
        // watcher below deletes from index 6 to the cursor. Both new-password fields get the same
        // pair.
        findViewById<EditText>(R.id.et_old).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        findViewById<EditText>(R.id.et_old).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 6) s!!.delete(6, findViewById<EditText>(R.id.et_old).selectionEnd)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<EditText>(R.id.et_pwd1).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        findViewById<EditText>(R.id.et_pwd1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 6) s!!.delete(6, findViewById<EditText>(R.id.et_pwd1).selectionEnd)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<EditText>(R.id.et_pwd2).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        findViewById<EditText>(R.id.et_pwd2).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 6) s!!.delete(6, findViewById<EditText>(R.id.et_pwd2).selectionEnd)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun start() {
        // Missing extras fall back to an empty string and 0, so the reset screen always receives
        // all three values.
        name = intent.getStringExtra("name") ?: ""
        id_no = intent.getStringExtra("id_no") ?: ""
        user_id = intent.getIntExtra("user_id", 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            //忘记密码
            R.id.tv_forget -> startActivity(Intent(this, ResetTradePWDActivity::class.java).putExtra("name", name).putExtra("id_no", id_no).putExtra("user_id", user_id))
            //确认
            R.id.tv_comfirm -> {
                // Matching and length checks on these values are left to the presenter; none are
                // made here.
                val oldpwd = findViewById<EditText>(R.id.et_old).text.toString().trim()
                val pwd1 = findViewById<EditText>(R.id.et_pwd1).text.toString().trim()
                val pwd2 = findViewById<EditText>(R.id.et_pwd2).text.toString().trim()
                mPresenter.changeTranspwd(oldpwd, pwd1, pwd2)
            }
        }
    }


    override fun transpwdSuccess(msg: String) {
        showToast(msg)
        finish()
    }

    /**
     * The bank info, binding, message-button and countdown callbacks belong to the shared contract
     * and do nothing on this screen.
     */
    override fun loadBankInfo(mBean: BankInfoBean.DataBean) {

    }

    override fun bindSuccess(msg: String) {

    }

    override fun setMessageCanClick() {
    }

    override fun countDown() {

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
     * A RefreshAllAuthEvent delivered on the main thread also closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAllAuthEvent(event: RefreshAllAuthEvent) {
        finish()
    }
}
