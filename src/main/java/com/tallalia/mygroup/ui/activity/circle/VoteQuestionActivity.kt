/*
 * Builds a list of viewpoint input rows for a vote question, starting with one row when initView
 * runs. Each tap on btn_add inflates another viewpoint row into parentContain, up to 20 rows. Each
 * row's delete icon removes that row. The counter i numbers the hint of each new row.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.utils.showToast

class VoteQuestionActivity : BaseActivity(), View.OnClickListener {
    private var mIvCover: ImageView? = null
    private var mBtnAdd: Button? = null
    private var parentContain: LinearLayout? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_vote_question
    }

    override fun initData() {

    }

    override fun initView() {
        mIvCover = findViewById(R.id.iv_cover)
        mBtnAdd = findViewById(R.id.btn_add)
        parentContain = findViewById(R.id.parentContain)

        mIvCover!!.setOnClickListener(this)
        mBtnAdd!!.setOnClickListener(this)
        addViewItem()
    }

    // 添加布局

    private var i = 0

    private fun addViewItem() {
        // With 20 children already present, the toast shows and no row is added, so the list never
        // grows past 20.
        if (parentContain!!.childCount < 0 || parentContain!!.childCount >= 20) {
            showToast("超出观点限制！")
        } else {
            val inflate = View.inflate(this, R.layout.viewpoint, null)

            // i is pre-incremented, so the first row reads 1; deletions decrement it but existing
            // hints are not renumbered, e.g. rows 1 and 2 present, one deleted, the next row is
            // hinted 2 again.
            inflate.findViewById<EditText>(R.id.childEt).hint = "请输入观点" + (++i)

            inflate.findViewById<ImageView>(R.id.childIv).setOnClickListener { v ->
                parentContain!!.removeView(v.parent as View)
                i--
            }

            parentContain!!.addView(inflate)
        }
    }

    override fun start() {

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_add -> addViewItem()
            R.id.iv_cover -> showToast("相机相册")
        }

    }
}
