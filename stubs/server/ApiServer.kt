// Stand-in for the app's API server, which can't be had here: a small HTTP server (JDK httpserver and Gson) that
// serves the endpoints ApiService declares. Its data lives in memory, seeded from seed.json beside this file; each
// endpoint does the real work (issues and checks SMS codes, issues tokens, stores what is posted). Every answer is
// the app's envelope {code, msg, data}; a call without a token it issued gets HTTP 401.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class ApiServer(seedFile: File = File("stubs/server/seed.json")) {

    /** What the server holds: one JSON array a kind (users, ...), as seed.json gives it. */
    val db: JsonObject = JsonParser().parse(seedFile.readText()).asJsonObject

    /** The SMS code last issued for each phone number. */
    val smsCodes = HashMap<String, String>()

    private val tokens = HashMap<String, Int>()
    private val routes = HashMap<String, (Call) -> Any?>()
    private val openRoutes = HashSet<String>()
    private lateinit var server: HttpServer

    /** One request: its query and form parameters, the files of a multipart body, and the user its token names (null on open routes). */
    class Call(val params: Map<String, String>, val userId: Int?, val files: Map<String, ByteArray> = emptyMap()) {
        fun int(name: String) = params[name]?.toIntOrNull() ?: 0
    }

    val port: Int get() = server.address.port

    init {
        route("user/send_code", open = true) { call ->
            val mobile = call.params["mobile"] ?: ""
            if (!Regex("1\\d{10}").matches(mobile)) return@route fail("手机号格式不正确")
            smsCodes[mobile] = (100000 + (Math.random() * 900000).toInt()).toString()
            ok()
        }
        route("user/login", open = true) { call ->
            val mobile = call.params["mobile"] ?: ""
            if (smsCodes[mobile] == null || smsCodes[mobile] != call.params["code"]) return@route fail("验证码错误")
            smsCodes.remove(mobile)
            login(find("users", "mobile", mobile) ?: newUser("mobile", mobile))
        }
        // Stands in for WeChat's code-to-openid exchange too: the code is taken as the WeChat user's openid.
        route("user/wx_login", open = true) { call ->
            val openid = call.params["code"] ?: ""
            if (openid.isEmpty()) return@route fail("微信授权失败")
            login(find("users", "wx_openid", openid) ?: newUser("wx_openid", openid))
        }
        bankRoutes()
        detailRoutes()
        authRoutes()
        feedRoutes()
        groupRoutes()
        mineRoutes()
        groupDetailRoutes()
        auditRoutes()
        messageRoutes()
        findRoutes()
    }

    fun route(path: String, open: Boolean = false, handler: (Call) -> Any?) {
        routes[path] = handler
        if (open) openRoutes.add(path)
    }

    fun ok(data: Any? = null) = mapOf("code" to 0, "msg" to "ok", "data" to data)

    fun fail(msg: String) = mapOf("code" to 1, "msg" to msg)

    /** Page [page] of [items] (pages counted from 1), [size] a page, each made a [row]: the list and whether more follow. */
    fun <T> paged(items: List<T>, page: Int, size: Int, row: (T) -> Any? = { it }): Map<String, Any> {
        val from = (page - 1).coerceAtLeast(0) * size
        return mapOf("list" to items.drop(from).take(size).map(row), "has_more" to (from + size < items.size))
    }

    fun list(kind: String): JsonArray = db.getAsJsonArray(kind) ?: JsonArray().also { db.add(kind, it) }

    fun find(kind: String, key: String, value: Any): JsonObject? =
        list(kind).map { it.asJsonObject }.firstOrNull { it.get(key)?.asString == value.toString() }

    private fun newUser(key: String, value: String): JsonObject {
        val user = JsonObject()
        val id = (list("users").maxOfOrNull { it.asJsonObject.get("user_id").asInt } ?: 0) + 1
        user.addProperty("user_id", id)
        user.addProperty("username", "用户$id")
        user.addProperty("avatar", "avatar/default.png")
        user.addProperty(key, value)
        list("users").add(user)
        return user
    }

    /** Issues a new login token for the user [userId]. */
    fun tokenFor(userId: Int): String = UUID.randomUUID().toString().also { tokens[it] = userId }

    private fun login(user: JsonObject): Any {
        val info = user.deepCopy()
        info.addProperty("token", tokenFor(user.get("user_id").asInt))
        info.addProperty("rongyun_token", "im-" + UUID.randomUUID())
        return ok(mapOf("userinfo" to info))
    }

    fun start(port: Int = 0): ApiServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val body = exchange.requestBody.readBytes()
        val form = Multipart.parse(exchange.requestHeaders.getFirst("Content-Type"), body)
        val params = parse(exchange.requestURI.rawQuery) + (form?.fields ?: parse(body.toString(Charsets.UTF_8)))
        val handler = routes[path]
        val userId = tokens[exchange.requestHeaders.getFirst("token") ?: ""]
        val (status, answer) = when {
            handler == null -> 404 to fail("no such endpoint: $path")
            path !in openRoutes && userId == null -> 401 to mapOf("code" to 401, "msg" to "请先登录")
            else -> synchronized(this) { 200 to handler(Call(params, userId, form?.files.orEmpty())) }
        }
        val bytes = Gson().toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(form: String?): Map<String, String> = form.orEmpty().split('&').filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    companion object {
        /** Starts the server on the port given, or 18080, the port of the app's api_base_url setting. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer().start(args.firstOrNull()?.toInt() ?: 18080)
            println("API server stand-in on http://127.0.0.1:${server.port}/")
        }
    }
}
