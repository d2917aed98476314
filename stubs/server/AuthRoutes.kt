// Part of the API server stand-in (see ApiServer.kt): image upload, the real-name (ID card) request, and going live.
package stubserver

import com.google.gson.JsonObject
import java.io.File
import java.util.UUID

/** Where uploaded images are kept; each is served on the media host under its name. */
val uploadDir = File(System.getProperty("java.io.tmpdir"), "mygroup-uploads")

fun ApiServer.authRoutes() {
    // Stores each posted image and answers the URLs it has on the media host.
    route("upload/image") { call ->
        if (call.files.isEmpty()) return@route fail("请选择图片")
        uploadDir.mkdirs()
        ok(call.files.values.map { bytes ->
            val name = UUID.randomUUID().toString() + ".jpg"
            File(uploadDir, name).writeBytes(bytes)
            val upload = JsonObject()
            upload.addProperty("user_id", call.userId)
            upload.addProperty("url", "https://media.example/uploads/$name")
            upload.addProperty("file", File(uploadDir, name).absolutePath)
            list("uploads").add(upload)
            upload.get("url").asString
        })
    }
    // Step 2 of real-name authentication: checks the SMS code issued to the phone, then records the request for review
    // (the user's is_realauth 1: waiting).
    route("user/realname_auth") { call ->
        val mobile = call.params["mobile"] ?: ""
        if (smsCodes[mobile] == null || smsCodes[mobile] != call.params["code"]) return@route fail("验证码错误")
        if (call.params["front_image"].isNullOrEmpty() || call.params["back_image"].isNullOrEmpty()) return@route fail("请上传身份证正反面照片")
        smsCodes.remove(mobile)
        val request = JsonObject()
        request.addProperty("user_id", call.userId)
        for (key in listOf("name", "id_no", "bank_card", "mobile", "front_image", "back_image")) request.addProperty(key, call.params[key])
        request.addProperty("status", 1)
        list("auth_requests").add(request)
        flags(call.userId!!).addProperty("is_realauth", 1)
        mapOf("code" to 0, "msg" to "提交成功，请等待审核")
    }
    // Opens a live room for the user, live now (state 2) in its group's lives; the anchor pushes to it by its room_id.
    route("live/create") { call ->
        if (call.params["title"].isNullOrBlank()) return@route fail("请输入直播标题")
        if (call.params["cover"].isNullOrBlank()) return@route fail("请上传直播封面")
        val lives = list("group_lives").map { it.asJsonObject }
        val live = JsonObject()
        live.addProperty("glid", (lives.maxOfOrNull { it.int("glid") } ?: 0) + 1)
        live.addProperty("group_id", call.int("group_id"))
        live.addProperty("user_id", call.userId)
        live.addProperty("state", 2)
        live.addProperty("name", call.params["title"])
        live.addProperty("room_id", (lives.maxOfOrNull { it.int("room_id") } ?: 0) + 1)
        live.addProperty("pull_url", "rtmp://live.example/room/" + live.int("room_id"))
        live.addProperty("shareurl", "https://share.example/live/" + live.int("glid"))
        live.addProperty("createtime", System.currentTimeMillis() / 1000)
        live.addProperty("message_id", 0)
        live.addProperty("cover", call.params["cover"])
        live.addProperty("is_open", call.int("is_open"))
        list("group_lives").add(live)
        ok(mapOf("user_id" to call.userId, "room_id" to live.get("room_id").asInt))
    }
}
