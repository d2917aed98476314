package com.tallalia.mygroup.mvp.model.nettybean

class AdvisementsBean {

    /** One member of the advice list: who, and whether they gave advice (1). */
    class DataBean {
        var user_id: Int = 0
        var is_advise: Int = 0
    }
}
