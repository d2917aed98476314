// Part of the API server stand-in (see ApiServer.kt): a group's detail screen and its shop, i.e. goods that a group
// submits to the platform (CommitToPlatformActivity).
package stubserver

import com.google.gson.JsonObject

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
}
