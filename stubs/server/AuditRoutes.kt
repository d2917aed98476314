// Part of the API server stand-in (see ApiServer.kt): audits and applications. A group's master and admins see the
// posts awaiting audit in their groups and the requests to join them (good_id names a request; from_mid is the event
// it came through, 0 for the group itself), reply to a request and agree to (state 2) or refuse (state 1) it, and pass
// (2) or refuse (1) a post, which then leaves the list (a passed one joins its group's feed); a user sees their own
// applications (0 pending, 1 refused, 2 agreed, 3 joined, 4 expired) and deletes an expired one.
package stubserver

import com.google.gson.JsonObject

private const val AUDIT_PAGE_SIZE = 3

fun ApiServer.auditRoutes() {
    route("audit/messages") { call ->
        val posts = rows("audit_posts").filter { runs(call.userId!!, it.int("group_id")) }.sortedByDescending { it.get("createtime").asLong }
        ok(paged(posts, call.int("page"), AUDIT_PAGE_SIZE) { post ->
            mapOf("message_id" to post.int("message_id"), "category" to post.int("category"), "title" to post.str("title"),
                "username" to user(post.int("user_id")).str("username"), "groupname" to group(post.int("group_id")).str("groupname"))
        })
    }
    // Refused requests leave the list.
    route("audit/persons") { call ->
        val requests = rows("join_requests").filter { it.int("state") != 1 && runs(call.userId!!, it.int("group_id")) }
            .sortedByDescending { it.get("createtime").asLong }
        ok(paged(requests, call.int("page"), AUDIT_PAGE_SIZE) { request ->
            val user = user(request.int("user_id"))
            mapOf("good_id" to request.int("good_id"), "user_id" to request.int("user_id"), "group_id" to request.int("group_id"),
                "from_mid" to request.int("from_mid"), "avatar" to user.str("avatar"), "username" to user.str("username"),
                "groupname" to group(request.int("group_id")).str("groupname"), "remark" to request.str("remark"),
                "is_identified" to user.int("is_identified"), "state" to request.int("state"), "createtime" to request.get("createtime").asLong)
        })
    }
    route("audit/replies") { call ->
        val request = request(call.int("user_id"), call.int("group_id")) ?: return@route fail("申请不存在")
        if (request.int("user_id") != call.userId && !runs(call.userId!!, request.int("group_id"))) return@route fail("无权查看该申请")
        val replies = rows("join_replies").filter { it.int("user_id") == request.int("user_id") && it.int("group_id") == request.int("group_id") }
            .map { mapOf("username" to user(it.int("from_user_id")).str("username"), "content" to it.str("content")) }
        val items = request.getAsJsonArray("items")
        ok(mapOf("replylist" to replies, "isitem" to if (items.size() > 0) 1 else 0, "itemlist" to items))
    }
    route("audit/reply") { call ->
        val request = request(call.int("user_id"), call.int("group_id")) ?: return@route fail("申请不存在")
        if (!runs(call.userId!!, request.int("group_id"))) return@route fail("只有群主和管理员可以回复")
        val content = call.params["content"]?.trim() ?: ""
        if (content.isEmpty()) return@route fail("请输入回复内容")
        list("join_replies").add(JsonObject().apply {
            addProperty("group_id", request.int("group_id"))
            addProperty("user_id", request.int("user_id"))
            addProperty("from_user_id", call.userId)
            addProperty("content", content)
        })
        ok()
    }
    route("audit/person") { call ->
        val request = rows("join_requests").firstOrNull {
            it.int("user_id") == call.int("user_id") && it.int("group_id") == call.int("group_id") && it.int("state") == 0
        } ?: return@route fail("没有待审核的申请")
        answer(request, 2, call.userId!!)
    }
    route("audit/message") { call ->
        val request = find("join_requests", "good_id", call.int("good_id")) ?: return@route fail("申请不存在")
        answer(request, call.int("status"), call.userId!!)
    }
    route("audit/message_detail") { call ->
        val post = find("audit_posts", "message_id", call.int("message_id")) ?: return@route fail("该内容已审核")
        if (!runs(call.userId!!, post.int("group_id"))) return@route fail("只有群主和管理员可以审核")
        ok(mapOf("title" to post.str("title"), "content" to post.str("content")))
    }
    // Status 2 passes the post into its kind and its group's feed, 1 refuses it; either way it leaves the audit list.
    route("audit/message_status") { call ->
        val post = find("audit_posts", "message_id", call.int("message_id")) ?: return@route fail("该内容已审核")
        if (!runs(call.userId!!, post.int("group_id"))) return@route fail("只有群主和管理员可以审核")
        val status = call.int("status")
        if (status != 1 && status != 2) return@route fail("审核结果不正确")
        list("audit_posts").remove(post)
        list("audited_posts").add(post.deepCopy().apply { addProperty("status", status); addProperty("auditor_id", call.userId) })
        if (status == 2) {
            list(mapOf(1 to "topics", 2 to "events", 5 to "boards").getValue(post.int("category")))
                .add(post.deepCopy().apply { remove("category"); remove("group_id") })
            list("group_messages").add(JsonObject().apply { addProperty("group_id", post.int("group_id")); addProperty("message_id", post.int("message_id")) })
        }
        mapOf("code" to 0, "msg" to if (status == 2) "已通过" else "已拒绝")
    }

    route("apply/groups") { call ->
        val mine = rows("join_requests").filter { it.int("user_id") == call.userId }.sortedByDescending { it.get("createtime").asLong }
        ok(mapOf("total" to mine.size) + paged(mine, call.int("page"), AUDIT_PAGE_SIZE) { request ->
            val group = group(request.int("group_id"))
            mapOf("good_id" to request.int("good_id"), "user_id" to request.int("user_id"), "group_id" to request.int("group_id"),
                "groupname" to group.str("groupname"), "headimg" to group.str("headimg"), "price" to "¥" + group.str("price2"),
                "price2" to group.str("price2"), "mode" to request.int("mode"), "state" to request.int("state"))
        })
    }
    route("apply/delete") { call ->
        val request = rows("join_requests").firstOrNull { it.int("good_id") == call.int("good_id") && it.int("user_id") == call.userId }
            ?: return@route fail("申请不存在")
        if (request.int("state") != 4) return@route fail("只能删除已过期的申请")
        list("join_requests").remove(request)
        mapOf("code" to 0, "msg" to "已删除")
    }
}

/** Status 2 agrees to a pending [request], 1 refuses it; only its group's master and admins may. */
private fun ApiServer.answer(request: JsonObject, status: Int, userId: Int): Any {
    if (!runs(userId, request.int("group_id"))) return fail("只有群主和管理员可以审核")
    if (request.int("state") != 0) return fail("该申请已处理")
    if (status != 1 && status != 2) return fail("审核结果不正确")
    request.addProperty("state", status)
    return mapOf("code" to 0, "msg" to if (status == 2) "已同意" else "已拒绝")
}

/** Whether [userId] is the master or an admin of group [groupId]. */
internal fun ApiServer.runs(userId: Int, groupId: Int) = group(groupId).let { isMaster(it, userId) || isAdmin(it, member(it, userId)) }

/** Whether [userId] is the master or an admin of any group. */
internal fun ApiServer.runsAny(userId: Int) = rows("groups").any { runs(userId, it.int("group_id")) }

/** How many posts and pending join requests await [userId]'s audit in the groups they run. */
internal fun ApiServer.awaiting(userId: Int) = rows("audit_posts").count { runs(userId, it.int("group_id")) } +
    rows("join_requests").count { it.int("state") == 0 && runs(userId, it.int("group_id")) }

/** The latest request of [userId] to join [groupId]. */
private fun ApiServer.request(userId: Int, groupId: Int) =
    rows("join_requests").filter { it.int("user_id") == userId && it.int("group_id") == groupId }.maxByOrNull { it.get("createtime").asLong }

private fun ApiServer.rows(kind: String) = list(kind).map { it.asJsonObject }

private fun ApiServer.user(userId: Int) = find("users", "user_id", userId) ?: JsonObject()

private fun ApiServer.group(groupId: Int) = find("groups", "group_id", groupId) ?: JsonObject()
