/*
 * Lists the bank cards tied to an authenticated account, each with an icon loaded by Glide, a bank
 * name and a card number. The icon address is built by adding the bean's icon25 path to a fixed
 * base address.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.AuthInfoBean

class AuthPassedAdapter(datas: ArrayList<AuthInfoBean.DataBean.BanklistBean>, layoutId: Int) :
    BaseQuickAdapter<AuthInfoBean.DataBean.BanklistBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: AuthInfoBean.DataBean.BanklistBean) {
        if (helper == null) return
        // Glide loads the icon asynchronously into this row's image view. The text fields below
        // are set at once and do not wait for the image.
        GlideApp.with(mContext)
            .load("https://images.example/" + item.icon25)
            .into(helper.getView<ImageView>(R.id.iv_icon))
        // The card number is shown exactly as the bean holds it. No formatting or masking is done
        // here.
        helper.setText(R.id.tv_name, item.bankname)
            .setText(R.id.tv_card_no, item.card_no)
    }
}
