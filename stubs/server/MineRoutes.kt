// Stand-in server routes for the mine tab: the profile and its flags, QR sign-in, purchases and invoices, favourites,
// promotions with the commissions worked out from the promotion records, the wallet and withdrawals, the trade
// password (set with the SMS code the server texted), and medals.
package stubserver

import com.google.gson.JsonObject

/** The page size of the promotion and commission lists. */
private const val MINE_PAGE_SIZE = 5

fun ApiServer.mineRoutes() {
    route("user/profile") { call ->
        val user = find("users", "user_id", call.userId!!)!!
        val profile = user.deepCopy()
        flags(call.userId).entrySet().forEach { (key, value) -> if (key != "user_id") profile.add(key, value) }
        profile.addProperty("is_group_admin", flag(runsAny(call.userId)))
        profile.addProperty("audit_num", awaiting(call.userId))
        ok(profile)
    }
    route("user/is_auditor") { call ->
        ok(flag(runsAny(call.int("user_id"))))
    }
    // A scanned event code: the app appends "?token=..." to the address the code holds, so the last value carries it.
    route("event/scan_sign") { call ->
        val messageId = call.params["message_id"]?.substringBefore('?')?.toIntOrNull() ?: 0
        val event = find("events", "message_id", messageId) ?: return@route fail("无效的二维码")
        val signs = list("event_signs")
        if (signs.any { it.asJsonObject.get("message_id").asInt == messageId && it.asJsonObject.get("user_id").asInt == call.userId }) {
            return@route fail("您已签到")
        }
        signs.add(JsonObject().also { it.addProperty("message_id", messageId); it.addProperty("user_id", call.userId) })
        mapOf("code" to 0, "msg" to "签到成功：" + event.get("title").asString)
    }
    route("user/change_transpwd") { call ->
        val user = find("users", "user_id", call.userId!!)!!
        val pwd = call.params["pwd"] ?: ""
        if (!Regex("\\d{6}").matches(pwd)) return@route fail("交易密码须为6位数字")
        if (pwd != call.params["repwd"]) return@route fail("两次输入的密码不一致")
        val mobile = user.get("mobile")?.asString ?: ""
        if (smsCodes[mobile] == null || smsCodes[mobile] != call.params["code"]) return@route fail("验证码错误")
        smsCodes.remove(mobile)
        user.addProperty("trade_pwd", pwd)
        mapOf("code" to 0, "msg" to "交易密码设置成功")
    }

    route("order/list") { call ->
        val status = call.params["status"] ?: ""
        val keyword = call.params["keyword"] ?: ""
        val orders = mine("orders", call.userId!!).filter { it.get("status").asInt != 3 }
            .filter { status.isEmpty() || it.get("status").asString == status }
            .filter { it.get("subject").asString.contains(keyword) }
            .sortedByDescending { it.get("createtime").asLong }
        ok(paged(orders, call.int("page"), call.int("pagesize").coerceAtLeast(1)))
    }
    route("order/close") { call ->
        val order = mine("orders", call.userId!!).firstOrNull { it.get("order_id").asInt == call.int("order_id") }
            ?: return@route fail("订单不存在")
        if (order.get("status").asInt != 1) return@route fail("该订单不能取消")
        order.addProperty("status", 3)
        mapOf("code" to 0, "msg" to "订单已取消")
    }
    route("order/invoice") { call ->
        val order = mine("orders", call.userId!!).firstOrNull { it.get("order_id").asInt == call.int("order_id") }
            ?: return@route fail("订单不存在")
        if (order.get("status").asInt != 5 || order.get("invoice_status").asInt != 0) return@route fail("该订单不能申请发票")
        val email = call.params["email"] ?: ""
        if (!email.contains("@")) return@route fail("请填写正确的邮箱")
        if (call.params["company"].isNullOrEmpty()) return@route fail("请填写公司名称")
        order.addProperty("invoice_status", 1)
        order.addProperty("invoice_email", email)
        order.addProperty("invoice_company", call.params["company"])
        order.addProperty("invoice_code", call.params["tax"] ?: "")
        mapOf("code" to 0, "msg" to "发票申请已提交")
    }

    route("favorite/list") { call ->
        val favs = mine("favorites", call.userId!!).filter { it.get("subject").asString.contains(call.params["keyword"] ?: "") }
        val groups = favs.groupBy { it.get("group_id").asInt }.map { (_, goods) ->
            val first = goods.first()
            mapOf("group_id" to first.get("group_id").asInt, "group_namme" to first.get("group_name").asString,
                "headimg" to first.get("headimg").asString, "isvip" to first.get("isvip").asInt,
                "shop_url" to first.get("shop_url").asString, "list" to goods)
        }
        val goods = favs.map {
            mapOf("goods_id" to it.get("gmid").asInt, "subject" to it.get("subject").asString, "images" to it.get("images").asString,
                "price" to it.get("price").asString, "vip_price" to it.get("vip_price").asString)
        }
        ok(mapOf("favorite_goods" to groups, "goods" to goods))
    }
    route("favorite/cancel") { call ->
        val fav = mine("favorites", call.userId!!).firstOrNull { it.get("message_id").asInt == call.int("message_id") }
            ?: return@route fail("未收藏该商品")
        list("favorites").remove(fav)
        mapOf("code" to 0, "msg" to "已取消收藏")
    }

    route("promotion/list") { call ->
        ok(paged(list("promotions").map { it.asJsonObject }, call.int("page"), MINE_PAGE_SIZE) { promotion ->
            val records = records(promotion.get("message_id").asInt, call.userId!!)
            val row = promotion.deepCopy()
            row.addProperty("num", records.size)
            row.addProperty("obtain_commission", money(records.sumOf { it.get("commission").asDouble }))
            row
        })
    }
    route("promotion/detail") { call ->
        find("promotions", "message_id", call.int("message_id")) ?: return@route fail("推广不存在")
        val rows = records(call.int("message_id"), call.userId!!).sortedByDescending { it.get("createtime").asLong }.map { record ->
            val buyer = find("users", "user_id", record.get("user_id").asInt)!!
            mapOf("username" to buyer.get("username").asString, "avatar" to buyer.get("avatar").asString,
                "commission" to money(record.get("commission").asDouble), "createtime" to record.get("createtime").asLong,
                "state" to record.get("state").asInt)
        }
        ok(mapOf("list" to rows))
    }
    // The distributors the user invited, each with what they brought to this promotion.
    route("promotion/commissions") { call ->
        val messageId = call.int("message_id")
        find("promotions", "message_id", messageId) ?: return@route fail("推广不存在")
        val own = records(messageId, call.userId!!)
        val invited = list("distributors").map { it.asJsonObject }.filter { it.get("inviter_id").asInt == call.userId }
        ok(mapOf("promote_sum" to money(own.sumOf { it.get("commission").asDouble }), "total" to own.size,
            "invite_num" to invited.size) + paged(invited, call.int("page"), MINE_PAGE_SIZE) { distributor ->
            val user = find("users", "user_id", distributor.get("user_id").asInt)!!
            val records = records(messageId, user.get("user_id").asInt)
            mapOf("user_id" to user.get("user_id").asInt, "username" to user.get("username").asString,
                "avatar" to user.get("avatar").asString, "num" to records.size,
                "commission" to money(records.sumOf { it.get("commission").asDouble }))
        })
    }
    route("promotion/commission_detail") { call ->
        val userId = call.int("user_id")
        list("distributors").map { it.asJsonObject }
            .firstOrNull { it.get("user_id").asInt == userId && it.get("inviter_id").asInt == call.userId }
            ?: return@route fail("无权查看该分销商")
        val user = find("users", "user_id", userId)!!
        val records = records(call.int("message_id"), userId).sortedByDescending { it.get("createtime").asLong }
        ok(mapOf("commission" to money(records.sumOf { it.get("commission").asDouble }), "username" to user.get("username").asString,
            "avatar" to user.get("avatar").asString, "total" to records.size) + paged(records, call.int("page"), MINE_PAGE_SIZE) { record ->
            val buyer = find("users", "user_id", record.get("user_id").asInt)!!
            mapOf("username" to buyer.get("username").asString, "avatar" to buyer.get("avatar").asString,
                "commission" to money(record.get("commission").asDouble), "createtime" to record.get("createtime").asLong)
        })
    }

    route("wallet/info") { call ->
        val wallet = wallet(call.userId!!)
        ok(mapOf("wallet" to wallet.get("wallet").asString, "supply_wallet" to wallet.get("supply_wallet").asString))
    }
    // Type 1 draws on the wallet balance, type 2 on the supply income.
    route("wallet/withdraw") { call ->
        if (call.params["name"].isNullOrEmpty()) return@route fail("请填写开户人姓名")
        if (call.params["bank_account"].isNullOrEmpty()) return@route fail("请填写银行卡号")
        val money = call.params["money"]?.toBigDecimalOrNull()
        if (money == null || money.signum() <= 0) return@route fail("请输入提现金额")
        val wallet = wallet(call.userId!!)
        val key = if (call.int("type") == 2) "supply_wallet" else "wallet"
        val balance = wallet.get(key).asBigDecimal
        if (money > balance) return@route fail("提现金额超出可提现余额")
        wallet.addProperty(key, (balance - money).toPlainString())
        list("withdrawals").add(JsonObject().also {
            it.addProperty("user_id", call.userId)
            it.addProperty("type", call.int("type"))
            it.addProperty("name", call.params["name"])
            it.addProperty("bank_account", call.params["bank_account"])
            it.addProperty("money", money.toPlainString())
            it.addProperty("state", 0)
        })
        mapOf("code" to 0, "msg" to "提现申请已提交")
    }

    route("medal/list") { call ->
        ok(mine("medals", call.userId!!))
    }
    route("medal/share") { call ->
        if (call.params["image"].isNullOrEmpty()) return@route fail("请上传勋章图片")
        list("medal_shares").add(JsonObject().also {
            it.addProperty("user_id", call.userId)
            it.addProperty("message_id", call.int("message_id"))
            it.addProperty("image", call.params["image"])
        })
        mapOf("code" to 0, "msg" to "勋章已生成")
    }
}

/** The user's flags (official group, auth states, created groups); an empty row is stored for a user without. */
internal fun ApiServer.flags(userId: Int) = find("mine_flags", "user_id", userId)
    ?: JsonObject().also { it.addProperty("user_id", userId); list("mine_flags").add(it) }

private fun ApiServer.mine(kind: String, userId: Int) =
    list(kind).map { it.asJsonObject }.filter { it.get("user_id").asInt == userId }

/** The promotion records of [messageId] that [promoterId] brought. */
private fun ApiServer.records(messageId: Int, promoterId: Int) = list("promote_records").map { it.asJsonObject }
    .filter { it.get("message_id").asInt == messageId && it.get("promoter_id").asInt == promoterId }

private fun ApiServer.wallet(userId: Int) = find("wallets", "user_id", userId) ?: JsonObject().also {
    it.addProperty("user_id", userId)
    it.addProperty("wallet", "0.00")
    it.addProperty("supply_wallet", "0.00")
    list("wallets").add(it)
}

private fun money(value: Double) = String.format("%.2f", value)
