package com.tallalia.mygroup.mvp.model.nettybean

class NextQusBean {

    /** One question and its answer. */
    class DataBean {
        var question: String = ""
        var answer: String = ""
    }
}
