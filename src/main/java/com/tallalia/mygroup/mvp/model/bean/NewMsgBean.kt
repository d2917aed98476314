package com.tallalia.mygroup.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * A page of the user's messages; [DataBean.ListBean.code] names what a message is about and so the screen it opens.
 */
class NewMsgBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var list: List<ListBean> = emptyList()
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        class ListBean {
            var code: Int = 0
            var pk_type: Int = 0
            var pk_id: Int = 0
            var gmid: Int = 0
            var ishyperlinks: Int = 0
            var pk_content: String? = null
            var content: String = ""
            var createtime: String = ""
        }
    }
}
