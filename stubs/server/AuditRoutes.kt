// Part of the API server stand-in (see ApiServer.kt): audits and applications. A group's master and admins see the
// posts awaiting audit in their groups and the requests to join them (good_id names a request; from_mid is the event
// it came through, 0 for the group itself), reply to a request and agree to (state 2) or refuse (state 1) it; a user
// sees their own applications (0 pending, 1 refused, 2 agreed, 3 joined, 4 expired) and deletes an expired one.
package stubserver

import com.google.gson.JsonObject

private const val AUDIT_PAGE_SIZE = 3

fun ApiServer.auditRoutes() {
    route("audit/messages") { call ->
        val posts = rows("audit_posts").filter { runs(call.userId!!, it.num("group_id")) }.sortedByDescending { it.get("createtime").asLong }
        paged(posts, call.int("page")) { post ->
            mapOf("message_id" to post.num("message_id"), "category" to post.num("category"), "title" to post.text("title"),
                "username" to user(post.num("user_id")).text("username"), "groupname" to group(post.num("group_id")).text("groupname"))
        }
    }
    // Refused requests leave the list.
    route("audit/persons") { call ->
        val requests = rows("join_requests").filter { it.num("state") != 1 && runs(call.userId!!, it.num("group_id")) }
            .sortedByDescending { it.get("createtime").asLong }
        paged(requests, call.int("page")) { request ->
            val user = user(request.num("user_id"))
            mapOf("good_id" to request.num("good_id"), "user_id" to request.num("user_id"), "group_id" to request.num("group_id"),
                "from_mid" to request.num("from_mid"), "avatar" to user.text("avatar"), "username" to user.text("username"),
                "groupname" to group(request.num("group_id")).text("groupname"), "remark" to request.text("remark"),
                "is_identified" to user.num("is_identified"), "state" to request.num("state"), "createtime" to request.get("createtime").asLong)
        }
    }
    route("audit/replies") { call ->
        val request = request(call.int("user_id"), call.int("group_id")) ?: return@route fail("申请不存在")
        if (request.num("user_id") != call.userId && !runs(call.userId!!, request.num("group_id"))) return@route fail("无权查看该申请")
        val replies = rows("join_replies").filter { it.num("user_id") == request.num("user_id") && it.num("group_id") == request.num("group_id") }
            .map { mapOf("username" to user(it.num("from_user_id")).text("username"), "content" to it.text("content")) }
        val items = request.getAsJsonArray("items")
        ok(mapOf("replylist" to replies, "isitem" to if (items.size() > 0) 1 else 0, "itemlist" to items))
    }
    route("audit/reply") { call ->
        val request = request(call.int("user_id"), call.int("group_id")) ?: return@route fail("申请不存在")
        if (!runs(call.userId!!, request.num("group_id"))) return@route fail("只有群主和管理员可以回复")
        val content = call.params["content"]?.trim() ?: ""
        if (content.isEmpty()) return@route fail("请输入回复内容")
        list("join_replies").add(JsonObject().apply {
            addProperty("group_id", request.num("group_id"))
            addProperty("user_id", request.num("user_id"))
            addProperty("from_user_id", call.userId)
            addProperty("content", content)
        })
        ok()
    }
    route("audit/person") { call ->
        val request = rows("join_requests").firstOrNull {
            it.num("user_id") == call.int("user_id") && it.num("group_id") == call.int("group_id") && it.num("state") == 0
        } ?: return@route fail("没有待审核的申请")
        answer(request, 2, call.userId!!)
    }
    route("audit/message") { call ->
        val request = find("join_requests", "good_id", call.int("good_id")) ?: return@route fail("申请不存在")
        answer(request, call.int("status"), call.userId!!)
    }
    route("audit/message_detail") { call ->
        val post = find("audit_posts", "message_id", call.int("message_id")) ?: return@route fail("该内容已审核")
        if (!runs(call.userId!!, post.num("group_id"))) return@route fail("只有群主和管理员可以审核")
        ok(mapOf("title" to post.text("title"), "content" to post.text("content")))
    }
    // Status 2 passes the post into its kind and its group's feed, 1 refuses it; either way it leaves the audit list.
    route("audit/message_status") { call ->
        val post = find("audit_posts", "message_id", call.int("message_id")) ?: return@route fail("该内容已审核")
        if (!runs(call.userId!!, post.num("group_id"))) return@route fail("只有群主和管理员可以审核")
        val status = call.int("status")
        if (status != 1 && status != 2) return@route fail("审核结果不正确")
        list("audit_posts").remove(post)
        list("audited_posts").add(post.deepCopy().apply { addProperty("status", status); addProperty("auditor_id", call.userId) })
        if (status == 2) {
            list(mapOf(1 to "topics", 2 to "events", 5 to "boards").getValue(post.num("category")))
                .add(post.deepCopy().apply { remove("category"); remove("group_id") })
            list("group_messages").add(JsonObject().apply { addProperty("group_id", post.num("group_id")); addProperty("message_id", post.num("message_id")) })
        }
        mapOf("code" to 0, "msg" to if (status == 2) "已通过" else "已拒绝")
    }

    route("apply/groups") { call ->
        val mine = rows("join_requests").filter { it.num("user_id") == call.userId }.sortedByDescending { it.get("createtime").asLong }
        paged(mine, call.int("page"), mapOf("total" to mine.size)) { request ->
            val group = group(request.num("group_id"))
            mapOf("good_id" to request.num("good_id"), "user_id" to request.num("user_id"), "group_id" to request.num("group_id"),
                "groupname" to group.text("groupname"), "headimg" to group.text("headimg"), "price" to "¥" + group.text("price2"),
                "price2" to group.text("price2"), "mode" to request.num("mode"), "state" to request.num("state"))
        }
    }
    route("apply/delete") { call ->
        val request = rows("join_requests").firstOrNull { it.num("good_id") == call.int("good_id") && it.num("user_id") == call.userId }
            ?: return@route fail("申请不存在")
        if (request.num("state") != 4) return@route fail("只能删除已过期的申请")
        list("join_requests").remove(request)
        mapOf("code" to 0, "msg" to "已删除")
    }
}

/** Status 2 agrees to a pending [request], 1 refuses it; only its group's master and admins may. */
private fun ApiServer.answer(request: JsonObject, status: Int, userId: Int): Any {
    if (!runs(userId, request.num("group_id"))) return fail("只有群主和管理员可以审核")
    if (request.num("state") != 0) return fail("该申请已处理")
    if (status != 1 && status != 2) return fail("审核结果不正确")
    request.addProperty("state", status)
    return mapOf("code" to 0, "msg" to if (status == 2) "已同意" else "已拒绝")
}

/** Whether [userId] is the master or an admin of group [groupId]. */
private fun ApiServer.runs(userId: Int, groupId: Int) = group(groupId).num("master_id") == userId ||
    rows("group_members").any { it.num("group_id") == groupId && it.num("user_id") == userId && it.num("state") == 2 && it.num("isadmin") == 1 }

/** The latest request of [userId] to join [groupId]. */
private fun ApiServer.request(userId: Int, groupId: Int) =
    rows("join_requests").filter { it.num("user_id") == userId && it.num("group_id") == groupId }.maxByOrNull { it.get("createtime").asLong }

/** Page [page] of [items], each made a [row], with [extra] beside the list. */
private fun ApiServer.paged(items: List<JsonObject>, page: Int, extra: Map<String, Any> = emptyMap(), row: (JsonObject) -> Any): Any {
    val from = (page - 1).coerceAtLeast(0) * AUDIT_PAGE_SIZE
    return ok(extra + mapOf("list" to items.drop(from).take(AUDIT_PAGE_SIZE).map(row), "has_more" to (from + AUDIT_PAGE_SIZE < items.size)))
}

private fun ApiServer.rows(kind: String) = list(kind).map { it.asJsonObject }

private fun ApiServer.user(userId: Int) = find("users", "user_id", userId) ?: JsonObject()

private fun ApiServer.group(groupId: Int) = find("groups", "group_id", groupId) ?: JsonObject()

private fun JsonObject.num(key: String) = get(key)?.asInt ?: 0

private fun JsonObject.text(key: String) = get(key)?.asString ?: ""
