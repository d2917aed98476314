// Stand-in server routes for the detail of a group message: an event with its sign-ups (EventDetailActivity), and a
// topic with its likes and paged comments ("见解", TopicDetailActivity).
package stubserver

import com.google.gson.JsonObject

private const val PAGE_SIZE = 10

fun ApiServer.detailRoutes() {
    route("event/detail") { call ->
        find("events", "message_id", call.int("message_id"))?.let { ok(it) } ?: fail("活动不存在")
    }
    route("event/signed_members") { call ->
        val members = list("event_signs").map { it.asJsonObject }.filter { it.get("message_id").asInt == call.int("message_id") }
            .mapNotNull { find("users", "user_id", it.get("user_id").asInt) }
            .map { mapOf("user_id" to it.get("user_id").asInt, "username" to it.get("username").asString, "avatar" to it.get("avatar").asString) }
        ok(mapOf("total" to members.size, "list" to paged(members, call.int("page"), PAGE_SIZE)["list"]))
    }
    route("topic/detail") { call ->
        val topic = find("topics", "message_id", call.int("message_id")) ?: return@route fail("帖子不存在")
        topic.addProperty("views", topic.get("views").asInt + 1)
        val author = find("users", "user_id", topic.get("user_id").asInt)!!
        val zans = zans(call.int("message_id"))
        ok(mapOf(
            "title" to topic.get("title").asString, "labels" to topic.get("labels").asString,
            "content" to topic.get("content").asString, "images" to topic.getAsJsonArray("images").map { mapOf("url" to it.asString) },
            "shareurl" to topic.get("shareurl").asString, "qrcode" to topic.get("qrcode").asString,
            "views" to topic.get("views").asInt, "createtime" to topic.get("createtime").asInt,
            "username" to author.get("username").asString, "avatar" to author.get("avatar").asString,
            "is_identified" to (author.get("is_identified")?.asInt ?: 0),
            "isadmin" to if (topic.get("user_id").asInt == call.userId) 1 else 0,
            "zanlist" to zans.mapNotNull { find("users", "user_id", it.get("user_id").asInt) }
                .map { mapOf("user_id" to it.get("user_id").asInt, "username" to it.get("username").asString) },
            "iszan" to if (zans.any { it.get("user_id").asInt == call.userId }) 1 else 0))
    }
    route("topic/options") { call ->
        val topic = find("topics", "message_id", call.int("message_id")) ?: return@route fail("帖子不存在")
        val all = comments(call.int("message_id"))
        val options = all.filter { it.get("parent_id").asInt == 0 }.sortedByDescending { it.get("createtime").asInt }
        val shown = paged(options, call.int("page"), PAGE_SIZE) { option ->
            val author = find("users", "user_id", option.get("user_id").asInt)!!
            mapOf("comment_id" to option.get("comment_id").asInt, "content" to option.get("content").asString,
                "createtime" to option.get("createtime").asInt, "username" to author.get("username").asString,
                "avatar" to author.get("avatar").asString, "is_identified" to (author.get("is_identified")?.asInt ?: 0),
                "commentcount" to all.count { it.get("parent_id").asInt == option.get("comment_id").asInt },
                "ismaster" to if (option.get("user_id").asInt == call.userId) 1 else 0,
                "isowner" to if (topic.get("user_id").asInt == call.userId) 1 else 0)
        }
        ok(mapOf("total" to options.size, "commentsum" to all.size, "optionlist" to shown["list"], "has_more" to shown["has_more"]))
    }
    route("topic/delete") { call ->
        val topic = find("topics", "message_id", call.int("message_id")) ?: return@route fail("帖子不存在")
        if (topic.get("user_id").asInt != call.userId) return@route fail("您没有删除权限")
        list("topics").remove(topic)
        ok()
    }
    route("topic/zan") { call ->
        if (find("topics", "message_id", call.int("message_id")) == null) return@route fail("帖子不存在")
        val mine = zans(call.int("message_id")).firstOrNull { it.get("user_id").asInt == call.userId }
        if (mine != null) {
            list("topic_zans").remove(mine)
            mapOf("code" to 0, "msg" to "已取消点赞", "data" to mapOf("zan" to 0))
        } else {
            list("topic_zans").add(JsonObject().apply { addProperty("message_id", call.int("message_id")); addProperty("user_id", call.userId) })
            mapOf("code" to 0, "msg" to "点赞成功", "data" to mapOf("zan" to 1))
        }
    }
    route("topic/share") { call ->
        val topic = find("topics", "message_id", call.int("message_id")) ?: return@route fail("帖子不存在")
        topic.addProperty("shares", topic.get("shares").asInt + 1)
        ok()
    }
    route("topic/report") { call ->
        if (find("topics", "message_id", call.int("message_id")) == null) return@route fail("帖子不存在")
        list("reports").add(JsonObject().apply { addProperty("message_id", call.int("message_id")); addProperty("user_id", call.userId) })
        ok()
    }
    route("topic/del_option") { call ->
        val option = find("comments", "comment_id", call.int("comment_id")) ?: return@route fail("见解不存在")
        val topic = find("topics", "message_id", option.get("message_id").asInt)
        if (option.get("user_id").asInt != call.userId && topic?.get("user_id")?.asInt != call.userId) return@route fail("您没有删除权限")
        list("comments").removeAll { it.asJsonObject.get("comment_id").asInt == call.int("comment_id") || it.asJsonObject.get("parent_id").asInt == call.int("comment_id") }
        ok()
    }
    route("topic/comment") { call ->
        if (find("topics", "message_id", call.int("message_id")) == null) return@route fail("帖子不存在")
        if (call.params["content"].isNullOrBlank()) return@route fail("请输入内容")
        val user = find("users", "user_id", call.userId!!)!!
        val comment = JsonObject()
        comment.addProperty("comment_id", (list("comments").maxOfOrNull { it.asJsonObject.get("comment_id").asInt } ?: 0) + 1)
        comment.addProperty("message_id", call.int("message_id"))
        comment.addProperty("parent_id", call.int("comment_id"))
        comment.addProperty("user_id", call.userId)
        comment.addProperty("content", call.params["content"])
        comment.addProperty("createtime", (System.currentTimeMillis() / 1000).toInt())
        list("comments").add(comment)
        ok(mapOf("comment_id" to comment.get("comment_id").asInt, "content" to comment.get("content").asString,
            "createtime" to comment.get("createtime").asInt, "username" to user.get("username").asString,
            "avatar" to user.get("avatar").asString, "ismaster" to 1)) + ("msg" to "见解发布成功")
    }
}

private fun ApiServer.zans(messageId: Int) =
    list("topic_zans").map { it.asJsonObject }.filter { it.get("message_id").asInt == messageId }

private fun ApiServer.comments(messageId: Int) =
    list("comments").map { it.asJsonObject }.filter { it.get("message_id").asInt == messageId }
