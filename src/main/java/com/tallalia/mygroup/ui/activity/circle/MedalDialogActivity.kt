/*
 * Shows an earned medal in a dialog-styled screen. initView stretches the window to the display
 * size and wires the close icon. initData parses the "dataJson" extra with Gson into
 * UnReadMessageNumBean and fills the medal image, name and subtitle.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.view.Display
import android.view.View
import android.view.WindowManager

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.UnReadMessageNumBean
import com.google.gson.Gson
import kotlinx.android.synthetic.main.dialog_medal.*

//获得勋章弹窗的对话框样式的activity
class MedalDialogActivity : BaseActivity(),View.OnClickListener{

    override fun attachLayoutRes(): Int {
        return R.layout.dialog_medal
    }

    override fun initView() {
        // Copies the display's pixel size into the window layout so the dialog-themed window
        // covers the whole screen.
        val d : Display = windowManager.defaultDisplay
        val p : WindowManager.LayoutParams = window.attributes
        p.width = d.width
        p.height = d.height
        window?.setLayout(p.width,p.height)
        iv_finish.setOnClickListener(this)
    }

    override fun initData() {
        // A missing extra becomes an empty string, and Gson returns null for empty input, so the
        // null check below skips filling the views.
        val dataJson = intent.getStringExtra("dataJson") ?: ""
        val mBean = Gson().fromJson(dataJson, UnReadMessageNumBean::class.java)
        if(mBean != null) {
            // The logo field is a relative path joined to the fixed media host prefix.
            GlideApp.with(this).load("https://media.example/" + mBean.logo).into(iv_image) //勋章图

            tv_name.text = mBean.name
            tv_pro.text = mBean.subtitle

        }

    }

    override fun start() {

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish -> {
                finish()
                // Called after finish so the close uses the action-sheet slide animations.
                overridePendingTransition(R.anim.actionsheet_dialog_in,R.anim.actionsheet_dialog_out)

            }

        }
    }

}
