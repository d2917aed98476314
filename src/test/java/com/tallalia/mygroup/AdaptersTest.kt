/*
 * Robolectric tests that bind each adapter to a RecyclerView in a real activity, lay it out at
 * 1080×1920 and check the bound rows. Helpers collect the rows' texts and item-child taps and
 * confirm the latest alert dialog. Several tests edit fields or tap rows and then assert on the
 * backing data list.
 */
package com.tallalia.mygroup

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.mvp.model.bean.AddInfoBean
import com.tallalia.mygroup.mvp.model.bean.AddRoomBean
import com.tallalia.mygroup.mvp.model.bean.ApplyCooperationBean
import com.tallalia.mygroup.mvp.model.nettybean.AdvisementsBean
import com.tallalia.mygroup.mvp.model.nettybean.AllDeviceBean
import com.tallalia.mygroup.mvp.model.nettybean.NextQusBean
import com.tallalia.mygroup.ui.adapter.AdditionalCostAdapter
import com.tallalia.mygroup.ui.adapter.AdvisementsAdapter
import com.tallalia.mygroup.ui.adapter.AllAdviceAdapter
import com.tallalia.mygroup.ui.adapter.AnswerAdapter
import com.tallalia.mygroup.ui.adapter.ApplyCooperationAdapter
import com.tallalia.mygroup.ui.adapter.ApplyInfoAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Each adapter bound to a RecyclerView the way its code reads its input: a data list, a row layout, listeners. */
@RunWith(RobolectricTestRunner::class)
class AdaptersTest {

    /**
     * Lays the list out right away, so rows are bound before a test reads getChildAt.
     */
    private fun show(adapter: BaseQuickAdapter<*, *>): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        return relayout(list)
    }

    private fun relayout(list: RecyclerView): RecyclerView {
        // An exact 1080×1920 measure gives the RecyclerView room to bind every row these small
        // lists hold.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Produces one list of texts per laid-out row, in on-screen order, using shownTexts on each
     * row view.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { shownTexts(list.getChildAt(it)) }

    /** Records the item-child taps as (view id, position). */
    private fun childTaps(adapter: BaseQuickAdapter<*, *>) =
        mutableListOf<Pair<Int, Int>>().also { taps -> adapter.setOnItemChildClickListener { _, view, position -> taps += view.id to position } }

    /** Confirms the latest dialog after checking its question. */
    private fun confirm(question: String) {
        // Uses the most recent AlertDialog, so it must be called right after the tap that opens
        // it.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(question, shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs work posted by the positive button before the next
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun advisementsShowTheUserIdRedOnlyForThoseWhoAdvised() {
        // user_id values are 100, 101 and 102, with is_advise set to 1, 0 and 2.
        val data = listOf(1, 0, 2).mapIndexed { i, advised -> AdvisementsBean.DataBean().apply { user_id = 100 + i; is_advise = advised } }
        val list = show(AdvisementsAdapter(data, R.layout.item_advisement))
        val texts = (0 until 3).map { list.getChildAt(it) as TextView }
        assertEquals(listOf("100", "101", "102"), texts.map { it.text.toString() })
        // Only is_advise 1 turns red; both 0 and 2 stay black.
        assertEquals(listOf(0xFFE5484D.toInt(), Color.BLACK, Color.BLACK), texts.map { it.currentTextColor })
    }

    @Test
    fun allAdviceShowsTheBadgeAndOnlyTheFilledSectionsAndSendsLikeTaps() {
        // help is empty and change is null, so those sections must not appear among the first
        // row's texts.
        val accepted = AllDeviceBean.DataBean.ListBean().apply {
            seat_no = 3; username = "林晓"; zan_count = 5; is_accept = 1; advisement = "多办线下活动"; help = ""; change = null; share = "每月分享一次"
        }
        val other = AllDeviceBean.DataBean.ListBean().apply { seat_no = 4; username = "周舟"; help = "介绍场地" }
        val adapter = AllAdviceAdapter(listOf(accepted, other), R.layout.item_all_advice)
        val taps = childTaps(adapter)
        val list = show(adapter)
        // zan_count appears in brackets, and an unset count shows "(0)".
        assertEquals(listOf(listOf("3", "林晓", "(5)", "多办线下活动", "每月分享一次"), listOf("4", "周舟", "(0)", "介绍场地")), rows(list))
        val badges = (0 until 2).map { list.getChildAt(it).findViewById<View>(R.id.iv_az).visibility }
        // is_accept 1 shows the badge, and any other value makes it INVISIBLE, keeping its space.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), badges)
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.layout_help).visibility)
        list.getChildAt(1).findViewById<View>(R.id.iv_zan).performClick()
        // A like tap on the second row reaches the item-child listener with position 1.
        assertEquals(listOf(R.id.iv_zan to 1), taps)
    }

    @Test
    fun answersLabelQuestionAndAnswerAndSendCheckboxTaps() {
        val adapter = AnswerAdapter(arrayListOf(NextQusBean.DataBean().apply { question = "几点集合？"; answer = "早上八点" }), R.layout.item_answer)
        val taps = childTaps(adapter)
        val list = show(adapter)
        // Both lines are prefixed with a label and two spaces.
        assertEquals(listOf(listOf("问:  几点集合？", "答:  早上八点")), rows(list))
        list.getChildAt(0).findViewById<View>(R.id.checkbox).performClick()
        assertEquals(listOf(R.id.checkbox to 0), taps)
    }

    @Test
    fun applyInfoEditsNameAndRequiredFlagCapsNamesAt12AndDeletesAfterConfirming() {
        val data = arrayListOf(AddInfoBean().apply { name = "公司"; type = 1 }, AddInfoBean().apply { name = "职务"; type = 2 })
        val list = show(ApplyInfoAdapter(data, R.layout.item_add_info))
        val first = list.getChildAt(0)
        assertEquals(listOf(true, false), (0 until 2).map { list.getChildAt(it).findViewById<CheckBox>(R.id.cb_must).isChecked })
        // This 14-character name should be cut to its first 12 characters.
        first.findViewById<EditText>(R.id.et_info).setText("公司名称公司名称公司名称公司")
        first.findViewById<CheckBox>(R.id.cb_must).performClick()
        list.getChildAt(1).findViewById<CheckBox>(R.id.cb_must).performClick()
        // Checking flips type 1 to 2 and type 2 to 1, and edits go straight into the data list.
        assertEquals(listOf("公司名称公司名称公司名称" to 2, "职务" to 1), data.map { it.name to it.type })
        first.findViewById<View>(R.id.rl_delete).performClick()
        confirm("确定删除当前条目？")
        assertEquals(listOf("职务"), data.map { it.name })
        // A relayout is needed so the RecyclerView rebinds after the removal.
        assertEquals(listOf("职务"), (0 until relayout(list).childCount).map { list.getChildAt(it).findViewById<EditText>(R.id.et_info).text.toString() })
    }

    @Test
    fun additionalCostsStoreNameAndPriceCapNamesAt10AndDeleteOnLongPressAfterConfirming() {
        val data = arrayListOf(AddRoomBean().apply { rname = "单人间"; rprice = "200" }, AddRoomBean().apply { rname = "接送"; rprice = "50" })
        val list = show(AdditionalCostAdapter(data, R.layout.item_additional_cost))
        val second = list.getChildAt(1)
        assertEquals("50", second.findViewById<EditText>(R.id.et_price).text.toString())
        // This 12-character name should be stored as its first 10 characters.
        second.findViewById<EditText>(R.id.et_addl_info).setText("机场接送机场接送机场接送")
        second.findViewById<EditText>(R.id.et_price).setText("80")
        assertEquals(listOf("单人间" to "200", "机场接送机场接送机场" to "80"), data.map { it.rname to it.rprice })
        // A long press, not a tap, starts deleting the row.
        list.getChildAt(0).performLongClick()
        confirm("确定删除当前条目？")
        assertEquals(listOf("机场接送机场接送机场"), data.map { it.rname })
    }

    @Test
    fun cooperationRightsShowTheLimitFollowIsCheckAndSendCheckboxTaps() {
        val data = arrayListOf(
            ApplyCooperationBean.DataBean.RightsBean().apply { name = "冠名权"; limit = 20; desc = "活动海报署名"; isCheck = true },
            ApplyCooperationBean.DataBean.RightsBean().apply { name = "展位"; limit = 50; desc = "现场一个展位" })
        val adapter = ApplyCooperationAdapter(data, R.layout.item_apply_cooperation)
        val taps = childTaps(adapter)
        val list = show(adapter)
        // The limit appears as 报名满<limit>人: 20 gives 报名满20人.
        assertEquals(listOf(listOf("冠名权", "报名满20人", "活动海报署名"), listOf("展位", "报名满50人", "现场一个展位")), rows(list))
        // isCheck drives the checkbox: true checks it, and an unset value leaves it unchecked.
        assertEquals(listOf(true, false), (0 until 2).map { list.getChildAt(it).findViewById<CheckBox>(R.id.checkbox).isChecked })
        list.getChildAt(1).findViewById<View>(R.id.checkbox).performClick()
        assertEquals(listOf(R.id.checkbox to 1), taps)
    }
}
