package com.tallalia.mygroup.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.mvp.model.bean.NewMsgBean

//消息列表 adapter: one message, its time, and a 查看 link to what it is about
class NewMessageAdapter(datas: ArrayList<NewMsgBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<NewMsgBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: NewMsgBean.DataBean.ListBean) {
        if (helper == null) return
        helper.setText(R.id.tv_content, item.content)
            .setText(R.id.tv_time, item.createtime)
        helper.addOnClickListener(R.id.tv_detail)
    }
}
