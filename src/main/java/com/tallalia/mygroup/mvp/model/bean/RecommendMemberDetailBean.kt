package com.tallalia.mygroup.mvp.model.bean

/**
 * A recommended member: name, avatar, tags and the groups they belong to. gmstate is the viewer's: -1 not applied,
 * 0 under review, 1 awaiting payment, 2 joined.
 */
class RecommendMemberDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var avatar: String = ""
        var username: String = ""
        var tags: List<TagsBean> = ArrayList()
        var grouplist: List<GrouplistBean> = ArrayList()

        class TagsBean {
            var name: String = ""
        }

        class GrouplistBean {
            var group_id: Int = 0
            var groupname: String = ""
            var headimg: String = ""
            var membercount: Int = 0
            var gmstate: Int = -1
        }
    }
}
