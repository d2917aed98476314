package com.tallalia.mygroup

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** Lays [list] out on a tall screen, so every row (and the load-more footer) is bound. */
fun layOutRows(list: RecyclerView): RecyclerView {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 8000)
    return list
}

/** The shown texts of each row of [list]. */
fun rowTexts(list: RecyclerView): List<List<String>> = layOutRows(list).let { (0 until it.childCount).map { i -> shownTexts(it.getChildAt(i)) } }

/** The view [id] in row [position] of [list]. */
fun rowView(list: RecyclerView, position: Int, id: Int): View =
    layOutRows(list).findViewHolderForAdapterPosition(position)!!.itemView.let { if (it.id == id) it else it.findViewById(id) }

/** Taps row [position] of [list]. */
fun tapRow(list: RecyclerView, position: Int) {
    layOutRows(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** The next screen [activity] started, checked to be [screen]. */
fun nextScreen(activity: Activity, screen: Class<*>): Intent {
    val next = shadowOf(activity).nextStartedActivity
    assertEquals(screen.name, next.component!!.className)
    return next
}
