/*
 * Holds one page of comments on a topic as Gson reads it: the totals, the comment rows of this
 * page and whether more pages follow.
 */
package com.tallalia.mygroup.mvp.model.bean

import com.google.gson.annotations.SerializedName

class OptionsBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var total: Int = 0
        var commentsum: Int = 0
        var optionlist: List<OptionlistBean> = ArrayList()
        /**
         * Gson fills this from the JSON key has_more, not from the property name.
         */
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        class OptionlistBean {
            var content: String = ""
            var username: String = ""
            var avatar: String = ""
            var comment_id: Int = 0
            var createtime: Int = 0
            var ismaster: Int = 0
            var isowner: Int = 0
            var issponsor: Int = 0
            var commentcount: Int = 0
            var is_identified: Int = 0
        }
    }
}
