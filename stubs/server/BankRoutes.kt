// Part of the API server stand-in (see ApiServer.kt): banks, known by the first digits of their cards.
package stubserver

fun ApiServer.bankRoutes() {
    route("user/bank_info") { call ->
        val card = call.params["card"] ?: ""
        val bank = list("banks").map { it.asJsonObject }.firstOrNull { card.startsWith(it.get("bin").asString) }
        if (bank == null) fail("未找到发卡银行") else ok(bank)
    }
}
