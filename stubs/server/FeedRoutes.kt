// Part of the API server stand-in (see ApiServer.kt): the home feed, made of the topics, events, boards and goods the
// server holds, newest first, five a page.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun ApiServer.feedRoutes() {
    route("home/messages") { call ->
        val feed = listOf("topics" to 1, "events" to 2, "boards" to 5, "goods" to 6).flatMap { (kind, category) ->
            list(kind).map { card(it.asJsonObject, category, call.userId ?: 0) }
        }.sortedByDescending { it.get("createtime")?.asLong ?: 0 }
        ok(mapOf("total" to feed.size, "messagelist" to paged(feed, call.int("page"), 5)["list"]))
    }
}

/** One card of the feed: the stored message with its author and counts, as the app's feed reads it. */
internal fun ApiServer.card(message: JsonObject, category: Int, userId: Int): JsonObject {
    val card = message.deepCopy()
    val id = card.get("message_id").asInt
    val author = find("users", "user_id", card.get("user_id").asInt)
    for (key in listOf("username", "avatar", "company", "city", "is_identified")) author?.get(key)?.let { card.add(key, it) }
    val images = JsonArray()
    card.get("images")?.asJsonArray?.forEach { images.add(JsonObject().apply { add("url", it) }) }
    card.get("cover")?.let { images.add(JsonObject().apply { add("url", it) }) }
    card.add("images", images)
    card.addProperty("category", category)
    card.addProperty("is_sponsor", if (card.get("user_id").asInt == userId) 1 else 0)
    card.addProperty("commentcount", list("comments").count { it.asJsonObject.get("message_id").asInt == id })
    card.addProperty("zancount", list("topic_zans").count { it.asJsonObject.get("message_id").asInt == id })
    if (category == 2) {
        val signed = list("event_signs").any { it.asJsonObject.let { s -> s.get("message_id").asInt == id && s.get("user_id").asInt == userId } }
        card.addProperty("state", if (signed) 2 else 0)
    }
    return card
}
