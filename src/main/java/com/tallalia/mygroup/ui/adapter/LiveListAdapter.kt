/*
 * Binds each live now on to a row with its picture, title and group name. It reads the current
 * part of the combined live-list response.
 */
package com.tallalia.mygroup.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.CurrentAndHistoryLiveListBean

/**
 * The lives on now: picture, title and group.
 */
class LiveListAdapter(data: List<CurrentAndHistoryLiveListBean.DataBean.NowDataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<CurrentAndHistoryLiveListBean.DataBean.NowDataBean.ListBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: CurrentAndHistoryLiveListBean.DataBean.NowDataBean.ListBean) {
        // headimg is a path under the media host; name fills the title and groupname the group
        // line.
        GlideApp.with(mContext).load("https://media.example/" + item.headimg).into(helper.getView<ImageView>(R.id.iv_live))
        helper.setText(R.id.tv_live_name, item.name).setText(R.id.tv_group_name, item.groupname)
    }
}
