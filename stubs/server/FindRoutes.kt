// Stand-in server routes for the live tab and finding groups: the lives of the user's groups (LiveListFragment), the
// groups of a label (LabelFragment), the groups near the place the user set (FindMoreGroupActivity), a recommended
// member (RecommendMemberDetailActivity) and the trees of groups the user created and joined (FindFragment).
package stubserver

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.cos
import kotlin.math.hypot

private const val FIND_PAGE_SIZE = 4

fun ApiServer.findRoutes() {
    route("live/list") { call ->
        val userId = call.userId!!
        val lives = list("group_lives").map { it.asJsonObject }.sortedByDescending { it.get("createtime").asLong }
            .mapNotNull { live -> find("groups", "group_id", live.int("group_id"))?.takeIf { isIn(it, userId) }?.let { live to it } }
        fun row(live: JsonObject, group: JsonObject) = mutableMapOf<String, Any>("name" to live.str("name"),
            "groupname" to group.str("groupname"), "headimg" to group.str("headimg"), "group_id" to group.int("group_id"))
        ok(mapOf("nowData" to mapOf("list" to lives.filter { it.first.int("state") == 2 }.map { (live, group) ->
            row(live, group).apply {
                put("isanchor", flag(live.int("user_id") == userId)); put("user_id", live.int("user_id"))
                put("room_id", live.int("room_id")); put("usernum", members(group).size); put("pull_url", live.str("pull_url"))
                put("createtime_str", SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(live.get("createtime").asLong * 1000)))
            }
        }), "historyData" to mapOf("list" to lives.filter { it.first.int("state") == 3 }.map { (live, group) ->
            row(live, group).apply {
                put("is_add_topic", flag(live.int("message_id") != 0)); put("message_id", live.int("message_id").toString())
                put("master_or_admin", flag(runs(userId, group.int("group_id")))); put("glid", live.int("glid"))
            }
        })))
    }
    route("live/pull_url") { call ->
        val live = find("group_lives", "room_id", call.int("room_id")) ?: return@route fail("直播不存在")
        if (live.int("state") != 2) return@route fail("直播已结束")
        ok(mapOf("pull_url" to live.str("pull_url")))
    }
    route("group/label_groups") { call ->
        val label = call.int("label")
        val groups = groups().filter { label == 0 || find("group_places", "group_id", it.int("group_id"))?.int("label") == label }
        ok(paged(groups, call.int("page"), FIND_PAGE_SIZE) { row(it, call.userId!!) })
    }
    route("group/vicinal_groups") { call ->
        val here = find("user_locations", "user_id", call.userId!!)
        val places = list("group_places").map { it.asJsonObject }
        ok(paged((if (here == null) places else places.sortedBy { distance(here, it) })
            .mapNotNull { find("groups", "group_id", it.int("group_id")) }, call.int("page"), FIND_PAGE_SIZE) { row(it, call.userId) })
    }
    route("user/set_location") { call ->
        val lat = call.params["latitude"]?.toDoubleOrNull()
        val lng = call.params["longitude"]?.toDoubleOrNull()
        if (lat == null || lng == null || lat !in -90.0..90.0 || lng !in -180.0..180.0) return@route fail("位置无效")
        val here = find("user_locations", "user_id", call.userId!!)
            ?: JsonObject().also { it.addProperty("user_id", call.userId); list("user_locations").add(it) }
        here.addProperty("lat", lat)
        here.addProperty("lng", lng)
        ok()
    }
    route("user/recommend_detail") { call ->
        val user = find("users", "user_id", call.int("user_id")) ?: return@route fail("用户不存在")
        val userId = user.int("user_id")
        ok(mapOf("avatar" to user.str("avatar"), "username" to user.str("username"),
            "tags" to (find("profiles", "user_id", userId)?.getAsJsonArray("tags")?.map { mapOf("name" to it.asString) } ?: emptyList()),
            "grouplist" to groups().filter { isIn(it, userId) }.map { row(it, call.userId!!) }))
    }
    // Each list is a forest: a group the rule keeps whose parent it does not keep is a root, with its kept
    // sub-groups below it.
    route("group/my_groups") { call ->
        val userId = call.userId!!
        fun info(g: JsonObject, image: String) = mutableMapOf<String, Any>("group_id" to g.int("group_id"),
            "groupname" to g.str("groupname"), image to g.str("headimg"), "membercount" to members(g).size)
        fun tree(image: String, keep: (JsonObject) -> Boolean) = groups()
            .filter { keep(it) && find("groups", "group_id", it.int("parent_id"))?.let(keep) != true }.map { top ->
                info(top, image).apply {
                    put("master", find("users", "user_id", top.int("master_id"))?.str("username") ?: "")
                    put("admins", members(top).filter { it.int("isadmin") == 1 }
                        .joinToString("、") { find("users", "user_id", it.int("user_id"))!!.str("username") })
                    put("secondlist", children(top).filter(keep).map { second ->
                        info(second, image).apply {
                            put("thirdlist", children(second).filter(keep).map { info(it, image).apply { put("group_level", level(it).toString()) } })
                        }
                    })
                }
            }
        ok(mapOf("createlist" to tree("headimg") { it.int("master_id") == userId },
            "joinlist" to tree("poster") { it.int("master_id") != userId && isIn(it, userId) }))
    }
}

private fun ApiServer.groups() = list("groups").map { it.asJsonObject }

/** How deep [group] sits: 1 for a group with no parent. */
private fun ApiServer.level(group: JsonObject): Int =
    1 + (find("groups", "group_id", group.int("parent_id"))?.let { level(it) } ?: 0)

/** [userId]'s state in [group]: 2 joined (the master too), 1 awaiting payment, 0 under review, -1 not applied. */
private fun ApiServer.gmstate(group: JsonObject, userId: Int) =
    if (isMaster(group, userId)) 2 else member(group, userId, anyState = true)?.int("state") ?: -1

private fun ApiServer.isIn(group: JsonObject, userId: Int) = gmstate(group, userId) == 2

private fun ApiServer.row(group: JsonObject, userId: Int) = mapOf("group_id" to group.int("group_id"),
    "groupname" to group.str("groupname"), "headimg" to group.str("headimg"), "membercount" to members(group).size,
    "gmstate" to gmstate(group, userId))

/** How far the place [to] lies from [from], in degrees of latitude (near enough within a city). */
private fun distance(from: JsonObject, to: JsonObject): Double {
    val lat = from.get("lat").asDouble
    return hypot(to.get("lat").asDouble - lat, (to.get("lng").asDouble - from.get("lng").asDouble) * cos(Math.toRadians(lat)))
}
