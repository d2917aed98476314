package com.tallalia.mygroup.mvp.model.bean

/**
 * One row of an application form: its label and what the applicant filled in.
 */
class AddInformationBean {
    var item: String? = null
    var content: String? = null
}
