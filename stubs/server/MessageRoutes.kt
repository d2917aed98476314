// Stand-in server routes for the chat tab: the IM's user info, and the user's messages, new or read before.
package stubserver

/** The page size of the message lists. */
private const val MESSAGE_PAGE_SIZE = 10

fun ApiServer.messageRoutes() {
    route("user/im_info") { call ->
        val user = find("users", "user_id", call.int("user_id")) ?: return@route fail("用户不存在")
        ok(mapOf("user_id" to user.get("user_id").asInt, "username" to user.get("username").asString, "avatar" to user.get("avatar").asString))
    }
    // is_read 1 asks for the messages the user is to read now (the new ones), 0 for those read before (the history).
    route("message/list") { call ->
        val read = if (call.int("is_read") == 1) 0 else 1
        val messages = list("user_messages").map { it.asJsonObject }
            .filter { it.get("user_id").asInt == call.userId && it.get("read").asInt == read }
            .sortedByDescending { it.get("createtime").asString }
        ok(paged(messages, call.int("page"), MESSAGE_PAGE_SIZE))
    }
}
