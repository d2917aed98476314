// Stand-in for RongCloud IM (io.rong.imlib.model): the kinds of conversation.
package io.rong.imlib.model

class Conversation private constructor() {

    /** A kind of conversation, named in the conversation list's address as [getName] gives it. */
    enum class ConversationType {
        PRIVATE, GROUP, PUBLIC_SERVICE, APP_PUBLIC_SERVICE, SYSTEM;

        fun getName(): String = name.lowercase()
    }
}
