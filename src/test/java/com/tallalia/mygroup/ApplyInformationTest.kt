/*
 * Exercises ApplyInformationActivity's form list and the back buttons of two static screens. The
 * form test builds the activity from name, phone and a JSON infoList extra, lays its RecyclerView
 * out by hand and compares each row's texts. It then rebuilds the activity without infoList to
 * show that only the name and phone rows remain. The second test opens each static screen and
 * checks that its iv_finish view finishes it.
 */
package com.tallalia.mygroup

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.ui.activity.circle.ApplyInformationActivity
import com.tallalia.mygroup.ui.activity.circle.CommitSuccessActivity
import com.tallalia.mygroup.ui.activity.circle.UserTempleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplyInformationTest {

    @Test
    fun theFormShowsNamePhoneThenEveryItem() {
        val intent = Intent(App.context, ApplyInformationActivity::class.java).putExtra("name", "林晓").putExtra("phone", "13800000001")
            .putExtra("infoList", """[{"item":"公司","content":"晓林科技"},{"item":"职务","content":"经理"}]""")
        val activity = Robolectric.buildActivity(ApplyInformationActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_information)
        // Measuring and laying the list out at 1080x1920 makes it create and attach its row views,
        // so childCount and getChildAt see the bound rows.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { shownTexts(list.getChildAt(it)) }
        // The two fixed name and phone rows come first, then one row per infoList entry in JSON
        // order, each with its item before its content.
        assertEquals(listOf(listOf("姓名", "林晓"), listOf("手机号码", "13800000001"), listOf("公司", "晓林科技"), listOf("职务", "经理")), rows)
        // Intent(intent) copies the extras, so removing infoList from the copy leaves the first
        // intent as it was. take(2) is the name and phone rows.
        val bare = Robolectric.buildActivity(ApplyInformationActivity::class.java, Intent(intent).apply { removeExtra("infoList") }).setup().get()
        assertEquals(rows.take(2), rowTexts(bare.findViewById(R.id.rv_information)))
    }

    @Test
    fun theStaticScreensCloseByTheirBackButton() {
        for (screen in listOf(UserTempleActivity::class.java, CommitSuccessActivity::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            activity.findViewById<View>(R.id.iv_finish).performClick()
            assertTrue(activity.isFinishing)
        }
    }
}
