/*
 * Callbacks for an upload's list of strings, then a BaseBean paired with an imagesUrl string.
 */
package com.tallalia.mygroup.mvp.contract

import com.tallalia.mygroup.base.IView
import com.tallalia.mygroup.mvp.model.bean.BaseBean

interface EditXunZhangContract {

    interface View : IView {
        fun uploadSuccess(list: List<String>)
        fun loadMedalSuccess(mBean: BaseBean, imagesUrl: String)
    }
}
