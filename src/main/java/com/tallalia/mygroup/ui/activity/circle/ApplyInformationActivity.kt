/*
 * Shows a read-only list of application details. The first two rows are built from the "name" and
 * "phone" intent extras and carry fixed labels for name and mobile number. Any further rows come
 * from the "infoList" extra, a JSON array whose elements are converted one by one into
 * AddInformationBean. All rows go into the list that is handed to the adapter on the RecyclerView.
 * The back icon closes the screen.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.model.bean.AddInformationBean
import com.tallalia.mygroup.ui.adapter.ApplyInformationAdapter
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_apply_information.*

class ApplyInformationActivity : BaseActivity() ,View.OnClickListener {

    // Rows in display order: name, phone, then the infoList entries in array order.
    private val list = ArrayList<AddInformationBean>()
    private val mAdapter:ApplyInformationAdapter by lazy {
        ApplyInformationAdapter(list,R.layout.item_apply_info3)
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_apply_information
    }

    override fun initData() {

    }

    override fun start() {
        val name = intent.getStringExtra("name")
        val phone = intent.getStringExtra("phone")
        val nameBean = AddInformationBean()
        nameBean.item = "姓名"
        nameBean.content = name
        list.add(nameBean)
        val phoneBean = AddInformationBean()
        phoneBean.item = "手机号码"
        phoneBean.content = phone
        list.add(phoneBean)

        val info = intent.getStringExtra("infoList")
        // A missing or empty extra adds no rows. Any other value must parse as a JSON array, or
        // asJsonArray throws.
        if (!info.isNullOrEmpty()) {
            var mParser = JsonParser()
            val mElement = mParser.parse(info)
            val mArray = mElement.asJsonArray
            for (user in mArray) {
                // Each element is mapped on its own, so an array of three objects adds three rows
                // after name and phone.
                val bean = Gson().fromJson(user, AddInformationBean::class.java)
                list.add(bean)
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->{
                finish()
            }
        }
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        rv_information.layoutManager = LinearLayoutManager(this)
        rv_information.itemAnimator = DefaultItemAnimator()
        rv_information.setHasFixedSize(true)
        rv_information.adapter = mAdapter
    }
}
