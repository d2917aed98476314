/*
 * Each row names a post by message_id and category, with its title, author username and groupname;
 * has_more pages the rest.
 */
package com.tallalia.mygroup.mvp.model.bean

import com.google.gson.annotations.SerializedName

/** A page of the posts awaiting the user's audit. */
class MyAuditEventBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        // Nullable, unlike data itself; an answer with no list leaves it null.
        var list: List<ListBean>? = null
        @SerializedName("has_more")
        var isHas_more: Boolean = false

        class ListBean {
            var message_id: Int = 0
            var category: Int = 0
            var title: String? = null
            var username: String? = null
            var groupname: String? = null
        }
    }
}
