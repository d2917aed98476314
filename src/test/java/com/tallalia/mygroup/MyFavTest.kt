/*
 * Checks the favourites screen, whose rows group favourite goods by shop group, and the goods
 * picker, which returns the chosen goods to its caller in one of two forms picked by the request
 * code. Both tests log in as user 1 by storing its token in prefs, then drive the screens with
 * view clicks against the stub server.
 */
package com.tallalia.mygroup

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tallalia.mygroup.mvp.model.bean.FavBean
import com.tallalia.mygroup.ui.activity.circle.MyFavActivity
import com.tallalia.mygroup.ui.activity.circle.RecommendGoodsActivity
import com.tallalia.mygroup.ui.activity.circle.WebViewActivity
import com.tallalia.mygroup.ui.activity.group.NewGroupDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFavTest {

    private val server = TestServer.start()

    @Test
    fun favouritesByGroupOpenShareAndCancel() {
        prefs().edit().putString("token", server.tokenFor(1)).commit()
        val activity = Robolectric.buildActivity(MyFavActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_fav)
        // The list is read once and then polled, so the activity must fill this same list object
        // rather than swap in a new one.
        @Suppress("UNCHECKED_CAST")
        val groups = field(activity, "favList") as List<FavBean.DataBean.FavoriteGoodsBean>
        waitFor { groups.size == 2 }
        // The group order is not fixed, so the row is found by name; with exactly two groups, 1 -
        // westLake is the other row.
        val westLake = groups.indexOfFirst { it.group_namme == "西湖分会" }
        assertTrue(rowTexts(list)[westLake].containsAll(listOf("西湖分会", "龙井明前茶 250g", "¥268.00", "¥328.00", "12评论")))

        // The group description opens the shop web page with type 8 for this group, but group 1's
        // detail screen for the other one.
        rowView(list, westLake, R.id.tv_gup_desc).performClick()
        val shop = nextScreen(activity, WebViewActivity::class.java)
        assertEquals(8, shop.getIntExtra("type", 0))
        assertEquals("https://shop.example/group/2", shop.getStringExtra("url"))
        rowView(list, 1 - westLake, R.id.tv_gup_desc).performClick()
        assertEquals(1, nextScreen(activity, NewGroupDetailActivity::class.java).getIntExtra("groupId", 0))

        // Each group row holds a nested list of its goods, which is driven like the outer list.
        val goods = rowView(list, westLake, R.id.rv_child_fav) as RecyclerView
        // Sharing fails for both goods here, but each gives a different toast.
        rowView(goods, 0, R.id.tv_share).performClick()
        assertTrue(toastShown("分享失败"))
        rowView(goods, 1, R.id.tv_share).performClick()
        assertTrue(toastShown("分享链接有误"))

        // Cancelling goods 1 removes favourite 403 on the server and shrinks the group's nested
        // list to one item.
        rowView(goods, 1, R.id.tv_fav_cancel).performClick()
        waitFor { toastShown("已取消收藏") }
        assertTrue(server.list("favorites").none { it.asJsonObject.get("message_id").asInt == 403 })
        // The index is looked up again rather than reusing westLake, so the check still holds if
        // the groups come back in another order.
        waitFor { groups[groups.indexOfFirst { it.group_namme == "西湖分会" }].list.size == 1 }
    }

    @Test
    fun recommendedGoodsComeBackAsTheCodeAsks() {
        prefs().edit().putString("token", server.tokenFor(1)).commit()
        // Code 55 returns the goods as JSON under "json" with no goodsId; code 7 returns its id,
        // title and first image as separate extras. Both picks take row 0, so they are the same
        // goods.
        val json = pick(55)
        assertFalse(json.hasExtra("goodsId"))
        val chosen = Gson().fromJson(json.getStringExtra("json"), FavBean.DataBean.GoodsBean::class.java)
        val full = pick(7)
        assertEquals(chosen.goods_id, full.getIntExtra("goodsId", 0))
        assertEquals(chosen.subject, full.getStringExtra("title"))
        // images is a comma-separated string and only its first entry is passed on; for example
        // "a.jpg,b.jpg" gives "a.jpg".
        assertEquals(chosen.images.split(",")[0], full.getStringExtra("image"))
    }

    /** Opens the goods picker with [code], picks the first goods and answers the result it sets. */
    private fun pick(code: Int): Intent {
        val activity = Robolectric.buildActivity(RecommendGoodsActivity::class.java, Intent().putExtra("code", code)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 counts as loaded once one of its texts starts with the price prefix.
        waitFor { rowTexts(list).firstOrNull()?.any { it.startsWith("¥ ") } == true }
        tapRow(list, 0)
        // Picking finishes the picker, and the result code is the request code itself.
        assertTrue(activity.isFinishing)
        assertEquals(code, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }
}
