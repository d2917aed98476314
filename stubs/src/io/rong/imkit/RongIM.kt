// Stand-in for RongCloud IM (io.rong.imkit), which no registry serves. The IM service can't be had here: this keeps
// the user cache the app refreshes.
package io.rong.imkit

import io.rong.imlib.model.UserInfo

class RongIM private constructor() {

    private val userInfoCache = HashMap<String, UserInfo>()

    companion object {
        private val instance = RongIM()

        @JvmStatic
        fun getInstance() = instance
    }

    var currentUserInfo: UserInfo? = null
        private set

    fun setCurrentUserInfo(userInfo: UserInfo) {
        currentUserInfo = userInfo
    }

    fun refreshUserInfoCache(userInfo: UserInfo) {
        userInfoCache[userInfo.userId] = userInfo
    }
}
