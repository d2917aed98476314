/*
 * Shared error handler for presenters' failed requests; its token uses the same "token" preference
 * key as RetrofitManager's.
 */
package com.tallalia.mygroup.net.retrofit.relogin

import android.content.Context
import android.content.Intent
import com.tallalia.mygroup.ui.activity.circle.WXLoginActivity
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import retrofit2.HttpException
import java.io.IOException

object ApiErrorHelper {

    private var token: String by Preference("token", "")

    /**
     * Tells the user what went wrong; a refused token (HTTP 401) is dropped and the login screen opens.
     */
    fun handleCommonError(context: Context, throwable: Throwable) {
        when {
            // Checked first, so a 401 HttpException never reaches the generic branch; other HTTP
            // codes show their message.
            throwable is HttpException && throwable.code() == 401 -> {
                token = ""
                showToast("登录已过期，请重新登录")
                // FLAG_ACTIVITY_NEW_TASK is needed because callers pass App.context, not an
                // Activity.
                context.startActivity(Intent(context, WXLoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            throwable is IOException -> showToast("网络连接失败，请检查网络")
            else -> showToast("请求失败：${throwable.message}")
        }
    }
}
