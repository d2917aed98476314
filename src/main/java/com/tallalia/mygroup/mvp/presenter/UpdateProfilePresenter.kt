/*
 * Sends each profile edit as a field-name and value pair to user/update_info, or a remark to
 * group/set_remark, and tells the view updateSuccess when the request completes.
 */
package com.tallalia.mygroup.mvp.presenter

import com.tallalia.mygroup.base.BasePresenter
import com.tallalia.mygroup.mvp.contract.UpdateNickContract
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import io.reactivex.Observable

/**
 * Saves one field of the user's own profile, or the remark name the user gives a member of a group.
 */
class UpdateProfilePresenter : BasePresenter<UpdateNickContract.View>() {

    /**
     * The field names must match the server's, e.g. updateNick("Ann") posts
     * field=username&value=Ann.
     */
    fun updateNick(nick: String) = send(RetrofitManager.service.updateInfo("username", nick))

    fun updateCompanyName(name: String) = send(RetrofitManager.service.updateInfo("company", name))

    fun updateJob(job: String) = send(RetrofitManager.service.updateInfo("position", job))

    fun updateCity(city: String) = send(RetrofitManager.service.updateInfo("city", city))

    fun updateTrueName(name: String) = send(RetrofitManager.service.updateInfo("truename", name))

    fun updateMarkName(toUserId: Int, groupId: Int, markName: String) =
        send(RetrofitManager.service.updateMarkName(toUserId, groupId, markName))

    /**
     * This overload takes no callback; the inner call passes a trailing lambda, so it resolves to
     * BasePresenter's send instead of calling itself.
     */
    private fun send(request: Observable<BaseBean>) {
        send(request) { mRootView?.updateSuccess() }
    }
}
