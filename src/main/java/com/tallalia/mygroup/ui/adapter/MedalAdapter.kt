/*
 * Binds each medal to a row with its logo, name and subtitle.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.MedalsBean

//勋章列表 adapter
class MedalAdapter(datas: List<MedalsBean.DataBean>, layoutId: Int) :
    BaseQuickAdapter<MedalsBean.DataBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MedalsBean.DataBean) {
        // A null holder binds nothing. Otherwise the logo path is appended to the media host.
        if (helper == null) return
        GlideApp.with(mContext).load("https://media.example/" + item.logo).into(helper.getView<ImageView>(R.id.iv_image))
        helper.setText(R.id.tv_name, item.name).setText(R.id.tv_pro, item.subtitle)
    }
}
