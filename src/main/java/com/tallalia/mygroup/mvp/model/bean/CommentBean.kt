/*
 * One comment from the server, with its author, avatar and createtime; data stays null when the
 * answer has none.
 */
package com.tallalia.mygroup.mvp.model.bean

class CommentBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var content: String = ""
        var username: String = ""
        var avatar: String = ""
        var comment_id: Int = 0
        var createtime: Int = 0
        var ismaster: Int = 0
    }
}
