// Stand-in for RongCloud IM (io.rong.imkit), which no registry serves. The IM service can't be had here: connecting
// answers from the token alone, the user cache is kept here, and there are no conversations, so no unread messages.
package io.rong.imkit

import android.content.Context
import android.view.View
import io.rong.imkit.model.UIConversation
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo

class RongIM private constructor() {

    private val userInfoCache = HashMap<String, UserInfo>()
    private var userInfoProvider: UserInfoProvider? = null
    private var conversationListBehaviorListener: ConversationListBehaviorListener? = null

    companion object {
        private val instance = RongIM()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun setUserInfoProvider(provider: UserInfoProvider, isCacheUserInfo: Boolean) {
            instance.userInfoProvider = provider
        }

        /** An empty token is refused; any other connects as the current user. */
        @JvmStatic
        fun connect(token: String, callback: RongIMClient.ConnectCallback) {
            if (token.isEmpty()) callback.onTokenIncorrect() else callback.onSuccess(instance.currentUserInfo?.userId ?: "")
        }

        @JvmStatic
        fun setConversationListBehaviorListener(listener: ConversationListBehaviorListener) {
            instance.conversationListBehaviorListener = listener
        }
    }

    /** Gives the IM the name and portrait of a user it shows. */
    interface UserInfoProvider {
        fun getUserInfo(userId: String): UserInfo
    }

    /** Hears taps on the conversation list; true when the app handled the tap. */
    interface ConversationListBehaviorListener {
        fun onConversationPortraitClick(context: Context, conversationType: Conversation.ConversationType, targetId: String): Boolean
        fun onConversationPortraitLongClick(context: Context, conversationType: Conversation.ConversationType, targetId: String): Boolean
        fun onConversationLongClick(context: Context, view: View, uiConversation: UIConversation): Boolean
        fun onConversationClick(context: Context, view: View, uiConversation: UIConversation): Boolean
    }

    var currentUserInfo: UserInfo? = null
        private set

    fun setCurrentUserInfo(userInfo: UserInfo) {
        currentUserInfo = userInfo
    }

    fun refreshUserInfoCache(userInfo: UserInfo) {
        userInfoCache[userInfo.userId] = userInfo
    }

    fun getTotalUnreadCount(callback: RongIMClient.ResultCallback<Int>) {
        callback.onSuccess(0)
    }
}
