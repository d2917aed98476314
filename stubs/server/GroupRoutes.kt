// Stand-in server routes for a group's members and lives, and the user's own profile: the member directory
// (IntroListActivity) with what the master and admins do to members, one member (MemberDetailActivity), remark names
// and profile fields (UpdateNickActivity, PersonalInfoActivity), the group's lives (GroupLiveActivity,
// GroupLiveFragment) and the groups that extend it (ExtendGroupActivity).
package stubserver

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

private const val PAGE_SIZE = 10

/** The profile fields a user may change, and the kind that holds each. */
private val PROFILE_FIELDS = mapOf("username" to "users", "company" to "profiles", "position" to "profiles",
    "city" to "profiles", "truename" to "profiles")

fun ApiServer.groupRoutes() {
    route("group/members") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        val viewer = member(group, call.userId!!)
        val members = members(group).sortedWith(compareByDescending<JsonObject> { isMaster(group, it.int("user_id")) }
            .thenByDescending { it.int("isadmin") }.thenBy { it.get("jointime").asLong })
        ok(mapOf("total" to members.size, "ismaster" to flag(isMaster(group, call.userId)),
            "isadmin" to flag(isAdmin(group, viewer)), "issuper" to (viewer?.int("is_senior") ?: 0), "ischat" to group.int("ischat"),
            "pay_url" to group.get("pay_url").asString) + paged(members, call.int("page"), PAGE_SIZE) { m ->
                val userId = m.int("user_id")
                val user = find("users", "user_id", userId)!!
                val profile = profile(userId)
                mapOf("user_id" to userId, "username" to (remark(call.userId, group, userId) ?: user.get("username").asString),
                    "avatar" to user.get("avatar").asString, "company" to profile.str("company"),
                    "position" to profile.str("position"), "jointime" to m.get("jointime").asLong,
                    "isshow" to m.int("isshow"), "isintro" to flag(hasIntro(profile)),
                    "is_identified" to user.int("is_identified"), "isadmin" to flag(isAdmin(group, m)),
                    "ismaster" to flag(isMaster(group, userId)), "login_ismaster" to flag(isMaster(group, call.userId)),
                    "isself" to flag(userId == call.userId), "is_open_senior" to group.int("is_open_senior"),
                    "is_group_senior" to m.int("is_senior"))
            })
    }
    route("group/set_admin") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        if (!isMaster(group, call.userId!!)) return@route fail("只有群主可以设置管理员")
        val m = member(group, call.int("user_id")) ?: return@route fail("该用户不是社群成员")
        m.addProperty("isadmin", 1 - m.int("isadmin"))
        mapOf("code" to 0, "msg" to if (m.int("isadmin") == 1) "已设为管理员" else "已取消管理员")
    }
    route("group/move_out") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        if (!isMaster(group, call.userId!!)) return@route fail("只有群主可以移除成员")
        if (isMaster(group, call.int("user_id"))) return@route fail("不能移除群主")
        val m = member(group, call.int("user_id")) ?: return@route fail("该用户不是社群成员")
        list("group_members").remove(m)
        ok()
    }
    route("group/set_senior") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        if (!isMaster(group, call.userId!!)) return@route fail("只有群主可以设置高级会员")
        val m = member(group, call.int("user_id")) ?: return@route fail("该用户不是社群成员")
        m.addProperty("is_senior", 1)
        mapOf("code" to 0, "msg" to "已设为高级会员")
    }
    route("group/show_in_members") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        val m = member(group, call.userId!!) ?: return@route fail("您不是该社群成员")
        m.addProperty("isshow", 1)
        mapOf("code" to 0, "msg" to "已在社群通讯录中展示")
    }
    route("group/member_detail") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        val userId = call.int("user_id")
        val m = member(group, userId) ?: return@route fail("该用户不是社群成员")
        val user = find("users", "user_id", userId)!!
        val profile = profile(userId)
        ok(mapOf("user_ismaster" to flag(isMaster(group, userId)), "user_isadmin" to flag(isAdmin(group, m)),
            "ischat" to group.int("ischat"), "avatar" to user.get("avatar").asString,
            "username" to (remark(call.userId!!, group, userId) ?: user.get("username").asString),
            "jointime" to SimpleDateFormat("yyyy-MM-dd").format(Date(m.get("jointime").asLong)),
            "expiretime" to m.str("expiretime"), "payfee" to m.str("payfee"), "auditor" to m.str("auditor"),
            "labels" to profile.str("labels"), "city" to profile.str("city"), "company" to profile.str("company"),
            "position" to profile.str("position"), "company_intro" to profile.str("company_intro"),
            "tobring" to profile.str("tobring"), "toknow" to profile.str("toknow"),
            "tags" to (profile.getAsJsonArray("tags")?.map { mapOf("name" to it.asString) } ?: emptyList()),
            "grouplist" to list("group_members").map { it.asJsonObject }
                .filter { it.int("user_id") == userId && it.int("state") == 2 }
                .mapNotNull { find("groups", "group_id", it.int("group_id")) }
                .map { mapOf("group_id" to it.int("group_id"), "groupname" to it.str("groupname"), "headimg" to it.str("headimg")) }))
    }
    route("group/set_remark") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        member(group, call.int("to_user_id")) ?: return@route fail("该用户不是社群成员")
        list("remarks").removeAll {
            val r = it.asJsonObject
            r.int("user_id") == call.userId && r.int("group_id") == call.int("group_id") && r.int("to_user_id") == call.int("to_user_id")
        }
        val remark = call.params["remark"].orEmpty().trim()
        if (remark.isNotEmpty()) list("remarks").add(JsonObject().apply {
            addProperty("user_id", call.userId); addProperty("group_id", call.int("group_id"))
            addProperty("to_user_id", call.int("to_user_id")); addProperty("remark", remark)
        })
        ok()
    }
    route("user/info") { call ->
        val user = find("users", "user_id", call.userId!!)!!
        val profile = profile(call.userId)
        ok(mapOf("username" to user.get("username").asString, "avatar" to user.get("avatar").asString,
            "company" to profile.str("company"), "position" to profile.str("position"), "city" to profile.str("city"),
            "truename" to profile.str("truename")))
    }
    route("user/update_info") { call ->
        val field = call.params["field"].orEmpty()
        val kind = PROFILE_FIELDS[field] ?: return@route fail("不能修改该项资料")
        val value = call.params["value"].orEmpty().trim()
        if (value.isEmpty()) return@route fail("请输入内容")
        val holder = if (kind == "users") find("users", "user_id", call.userId!!)!! else profile(call.userId!!)
        holder.addProperty(field, value)
        ok()
    }
    route("group/lives") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        val lives = lives(group).sortedByDescending { it.get("createtime").asLong }
        ok(paged(lives, call.int("page"), PAGE_SIZE) { live ->
                mapOf("glid" to live.int("glid"), "group_id" to group.int("group_id"), "user_id" to live.int("user_id"),
                    "state" to live.int("state"), "isanchor" to flag(live.int("user_id") == call.userId),
                    "name" to live.str("name"), "groupname" to group.str("groupname"), "headimg" to group.str("headimg"),
                    "shareurl" to live.str("shareurl"), "room_id" to live.int("room_id"),
                    "pull_url" to live.str("pull_url"), "createtime" to live.get("createtime").asLong)
            })
    }
    // The topic of an ended live's replay: its message_id when there is one, otherwise the live's own id for
    // CreateLiveTopicActivity to publish it under.
    route("group/live_topic") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        val live = lives(group).firstOrNull { it.int("glid") == call.int("glid") } ?: return@route fail("直播不存在")
        val topic = live.int("message_id")
        ok(mapOf("is_have" to flag(topic != 0), "message_id" to if (topic != 0) topic else live.int("glid"),
            "master_or_admin" to flag(isAdmin(group, member(group, call.userId!!)))))
    }
    route("group/delete_live") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        val live = lives(group).firstOrNull { it.int("glid") == call.int("glid") } ?: return@route fail("直播不存在")
        if (live.int("user_id") != call.userId && !isAdmin(group, member(group, call.userId!!))) return@route fail("您没有删除权限")
        if (live.int("state") == 2) return@route fail("直播中不能删除")
        list("group_lives").remove(live)
        ok()
    }
    route("group/extend_groups") { call ->
        val group = find("groups", "group_id", call.int("group_id")) ?: return@route fail("社群不存在")
        fun gmstate(g: JsonObject) = member(g, call.userId!!, anyState = true)?.int("state") ?: -1
        fun row(g: JsonObject) = mutableMapOf<String, Any>("group_id" to g.int("group_id"), "groupname" to g.str("groupname"),
            "headimg" to g.str("headimg"), "membercount" to members(g).size, "gmstate" to gmstate(g),
            "price2" to g.str("price2"), "good_id" to g.int("good_id"))
        ok(mapOf("secondlist" to children(group).map { second ->
            row(second).apply { put("thirdlist", children(second).map { row(it) }) }
        }))
    }
}

internal fun JsonObject.int(key: String) = get(key)?.asInt ?: 0

internal fun JsonObject.str(key: String) = get(key)?.asString ?: ""

internal fun flag(value: Boolean) = if (value) 1 else 0

/** The joined members of [group] (state 2: applied, audited and paid). */
internal fun ApiServer.members(group: JsonObject) = list("group_members").map { it.asJsonObject }
    .filter { it.int("group_id") == group.int("group_id") && it.int("state") == 2 }

/** [userId]'s membership of [group]: joined only, or in any state (0 under review, 1 awaiting payment, 2 joined). */
internal fun ApiServer.member(group: JsonObject, userId: Int, anyState: Boolean = false) = list("group_members")
    .map { it.asJsonObject }.firstOrNull {
        it.int("group_id") == group.int("group_id") && it.int("user_id") == userId && (anyState || it.int("state") == 2)
    }

internal fun isMaster(group: JsonObject, userId: Int) = group.int("master_id") == userId

/** The master counts as an admin. */
internal fun isAdmin(group: JsonObject, member: JsonObject?) =
    member != null && (member.int("isadmin") == 1 || isMaster(group, member.int("user_id")))

/** The profile fields of [userId] beyond name and avatar; an empty one is made for a user without. */
private fun ApiServer.profile(userId: Int) = find("profiles", "user_id", userId)
    ?: JsonObject().also { it.addProperty("user_id", userId); list("profiles").add(it) }

/** A member has an intro once company, job and real name are filled in. */
private fun hasIntro(profile: JsonObject) = listOf("company", "position", "truename").all { profile.str(it).isNotEmpty() }

/** The remark name [userId] gave [toUserId] in [group], if any. */
private fun ApiServer.remark(userId: Int, group: JsonObject, toUserId: Int) = list("remarks").map { it.asJsonObject }
    .firstOrNull { it.int("user_id") == userId && it.int("group_id") == group.int("group_id") && it.int("to_user_id") == toUserId }
    ?.str("remark")

private fun ApiServer.lives(group: JsonObject) =
    list("group_lives").map { it.asJsonObject }.filter { it.int("group_id") == group.int("group_id") }

internal fun ApiServer.children(group: JsonObject) =
    list("groups").map { it.asJsonObject }.filter { it.int("parent_id") == group.int("group_id") }
