/*
 * Loads a post awaiting audit and sends the auditor's decision, handing each result to the
 * attached view.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.AuditDetailContract
import com.tallalia.mygroup.net.retrofit.RetrofitManager

class AuditDetailPresenter : BasePresenter<AuditDetailContract.View>() {

    /**
     * Nothing reaches the view when data is null, so a missing detail leaves the screen as it was.
     */
    fun requestDetail(messageId: Int) =
        send(RetrofitManager.service.getAuditMessageDetail(messageId)) { it.data?.let { data -> mRootView?.loadDetail(data) } }

    /** Passes (status 2) or refuses (status 1) the post [messageId]. */
    fun audit(messageId: Int, status: Int) = send(RetrofitManager.service.auditMessage(messageId, status)) { mRootView?.auditSuccess(it.msg) }
}
