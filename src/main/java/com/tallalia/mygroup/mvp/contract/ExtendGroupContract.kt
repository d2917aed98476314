package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.LevelExtendGroupListBean

/**
 * The groups that extend a group (ExtendGroupActivity).
 */
interface ExtendGroupContract {

    interface View : IView {
        fun loadExtendGroups(mBean: LevelExtendGroupListBean.DataBean)
    }
}
