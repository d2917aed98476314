/*
 * Parses one answer into two lists; the two ListBean types share a simple name but differ, so code
 * must qualify them as NowDataBean.ListBean or HistoryDataBean.ListBean.
 */
package com.tallalia.mygroup.mvp.model.bean

/**
 * The lives of the user's groups: those on now (nowData) and those ended (historyData).
 */
class CurrentAndHistoryLiveListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        /**
         * Both halves default to empty holders, so once data is non-null a reader reaches
         * nowData.list and historyData.list without null checks.
         */
        var nowData: NowDataBean = NowDataBean()
        var historyData: HistoryDataBean = HistoryDataBean()

        class NowDataBean {
            var list: List<ListBean> = ArrayList()

            class ListBean {
                var isanchor: Int = 0
                var user_id: Int = 0
                var name: String = ""
                var groupname: String = ""
                var headimg: String = ""
                var room_id: Int = 0
                var usernum: Int = 0
                var createtime_str: String = ""
                var pull_url: String = ""
                var group_id: Int = 0
            }
        }

        class HistoryDataBean {
            var list: List<ListBean> = ArrayList()

            class ListBean {
                var is_add_topic: Int = 0
                // message_id is a String defaulting to "0", unlike the Int ids beside it.
                var message_id: String = "0"
                var master_or_admin: Int = 0
                var glid: Int = 0
                var group_id: Int = 0
                var name: String = ""
                var groupname: String = ""
                var headimg: String = ""
            }
        }
    }
}
