// Stand-in for RongCloud IM (io.rong.imkit.model): a row of the conversation list.
package io.rong.imkit.model

class UIConversation(val conversationTargetId: String)
