// Part of the API server stand-in (see ApiServer.kt): a group's detail screen (NewGroupDetailActivity: the group, its
// feed with what members do to its posts, the broadcasts of its sub-groups, its badges, quitting) and its shop, i.e.
// goods that a group submits to the platform (CommitToPlatformActivity).
package stubserver

import com.google.gson.JsonObject

private const val FEED_PAGE_SIZE = 5

/** The kinds that hold posts, with the category of each. */
private val POST_KINDS = listOf("topics" to 1, "events" to 2, "boards" to 5, "goods" to 6)

fun ApiServer.groupDetailRoutes() {
    route("goods/submit_platform") { call ->
        val goods = find("goods", "message_id", call.int("message_id")) ?: return@route fail("商品不存在")
        if (find("platform_goods", "message_id", call.int("message_id")) != null) return@route fail("该商品已提交到平台")
        list("platform_goods").add(JsonObject().apply {
            addProperty("message_id", goods.get("message_id").asInt)
            addProperty("user_id", call.userId)
            listOf("price", "name", "phone", "reason").forEach { addProperty(it, call.params[it] ?: "") }
        })
        mapOf("code" to 0, "msg" to "已提交到平台，等待审核")
    }
    route("group/detail") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        val detail = group.deepCopy()
        val auth = find("mine_flags", "user_id", call.userId!!)
        detail.addProperty("master", find("users", "user_id", group.int("master_id"))?.str("username"))
        detail.addProperty("membernum", members(group).size)
        detail.addProperty("ismaster", flag(isMaster(group, call.userId)))
        detail.addProperty("isadmin", flag(isAdmin(group, member(group, call.userId))))
        detail.addProperty("is_group_auth", auth?.int("is_group_auth") ?: 0)
        detail.addProperty("group_auth_state", auth?.int("group_auth_state") ?: 0)
        for (key in listOf("show_guide", "show_activity", "show_live", "show_members", "show_maipu")) if (!detail.has(key)) detail.addProperty(key, 2)
        ok(detail)
    }
    route("group/messages") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        val feed = posts(group.int("group_id"), call.userId!!).map { card ->
            card.addProperty("from_gid", group.int("group_id"))
            card.addProperty("ismaster", flag(isMaster(group, call.userId)))
            card.addProperty("isadmin", flag(isAdmin(group, member(group, call.userId))))
            for (key in listOf("price", "non_gmprice", "goods_price", "goods_vip_price")) card.get(key)?.let { card.addProperty(key, String.format("%.2f", it.asDouble)) }
            card
        }
        ok(paged(feed, call.int("page"), FEED_PAGE_SIZE))
    }
    route("group/broadcasts") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        ok(mapOf("list" to broadcasts(group, call.userId!!)))
    }
    route("group/unread") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        val admin = isAdmin(group, member(group, call.userId!!))
        ok(mapOf("cornernum" to broadcasts(group, call.userId).size,
            "soldnum" to if (admin) list("orders").count { it.asJsonObject.let { o -> o.int("group_id") == group.int("group_id") && o.int("status") == 1 } } else 0,
            "auditnum" to if (admin) list("group_members").count { it.asJsonObject.let { m -> m.int("group_id") == group.int("group_id") && m.int("state") == 0 } } else 0))
    }
    route("group/show_control") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        if (!isAdmin(group, member(group, call.userId!!))) return@route fail("只有群主或管理员可以设置")
        group.addProperty("show_guide", call.int("show_guide"))
        ok()
    }
    route("group/quit") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        if (isMaster(group, call.userId!!)) return@route fail("群主不能退出社群")
        list("group_members").remove(member(group, call.userId) ?: return@route fail("您不是该社群成员"))
        mapOf("code" to 0, "msg" to "已退出社群")
    }
    route("group/report_user") { call ->
        val post = post(call.int("message_id")) ?: return@route fail("内容不存在")
        list("user_reports").add(JsonObject().apply {
            addProperty("user_id", call.userId); addProperty("reported_id", post.int("user_id")); addProperty("message_id", post.int("message_id"))
        })
        mapOf("code" to 0, "msg" to "举报成功，我们会尽快处理")
    }
    route("group/black_user") { call ->
        find("users", "user_id", call.int("user_id")) ?: return@route fail("用户不存在")
        list("black_users").add(JsonObject().apply { addProperty("user_id", call.userId); addProperty("black_user_id", call.int("user_id")) })
        mapOf("code" to 0, "msg" to "已屏蔽该用户")
    }
    route("group/black_event") { call ->
        post(call.int("message_id")) ?: return@route fail("内容不存在")
        list("black_events").add(JsonObject().apply { addProperty("user_id", call.userId); addProperty("message_id", call.int("message_id")) })
        mapOf("code" to 0, "msg" to "已屏蔽该事件")
    }
    route("group/delete_message") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        val post = post(call.int("message_id")) ?: return@route fail("内容不存在")
        if (!isAdmin(group, member(group, call.userId!!)) && post.int("user_id") != call.userId) return@route fail("您没有删除权限")
        list("group_messages").removeAll { it.asJsonObject.let { m -> m.int("group_id") == group.int("group_id") && m.int("message_id") == post.int("message_id") } }
        ok()
    }
    route("group/del_user_message") { call ->
        list("dismissed_recommends").add(JsonObject().apply {
            addProperty("user_id", call.userId); addProperty("group_id", call.int("group_id")); addProperty("uid", call.int("uid"))
        })
        ok()
    }
    route("group/extend") { call ->
        find("groups", "group_id", call.int("from_gid")) ?: return@route fail("社群不存在")
        list("extend_applies").add(JsonObject().apply {
            addProperty("user_id", call.userId); addProperty("group_id", call.int("group_id")); addProperty("from_gid", call.int("from_gid"))
        })
        mapOf("code" to 0, "msg" to "已申请拓展，等待审核")
    }
    route("group/add_white") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        if (!isAdmin(group, member(group, call.userId!!))) return@route fail("只有群主或管理员可以设置")
        list("group_whites").add(JsonObject().apply { addProperty("group_id", call.int("group_id")); addProperty("white_gid", call.int("from_gid")) })
        mapOf("code" to 0, "msg" to "已加入白名单")
    }
}

/** The post [messageId] of any kind. */
private fun ApiServer.post(messageId: Int) = POST_KINDS.firstNotNullOfOrNull { find(it.first, "message_id", messageId) }

/** The feed cards of the group [groupId], newest first, without the users and posts [userId] blocked. */
private fun ApiServer.posts(groupId: Int, userId: Int): List<JsonObject> {
    val blocked = list("black_users").map { it.asJsonObject }.filter { it.int("user_id") == userId }.map { it.int("black_user_id") }
    val hidden = list("black_events").map { it.asJsonObject }.filter { it.int("user_id") == userId }.map { it.int("message_id") }
    return list("group_messages").map { it.asJsonObject }.filter { it.int("group_id") == groupId && it.int("message_id") !in hidden }
        .mapNotNull { m -> POST_KINDS.firstNotNullOfOrNull { (kind, category) -> find(kind, "message_id", m.int("message_id"))?.let { card(it, category, userId) } } }
        .filter { it.int("user_id") !in blocked }.sortedByDescending { it.get("createtime").asLong }
}

/** The newest post of each sub-group of [group]. */
private fun ApiServer.broadcasts(group: JsonObject, userId: Int) = children(group).mapNotNull { child ->
    posts(child.int("group_id"), userId).firstOrNull()?.let {
        mapOf("category" to it.int("category"), "message_id" to it.int("message_id"), "from_gid" to child.int("group_id"),
            "gmid" to it.int("gmid"), "title" to (it.get("title") ?: it.get("subject")).asString)
    }
}
