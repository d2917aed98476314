package com.tallalia.mygroup.mvp.model.bean

class ApplyCooperationBean {

    class DataBean {

        /** One project right: granted once [limit] people have signed up; [isCheck] is whether it is chosen. */
        class RightsBean {
            var name: String = ""
            var limit: Int = 0
            var desc: String = ""
            var isCheck: Boolean = false
        }
    }
}
