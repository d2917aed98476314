package com.tallalia.mygroup.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.tallalia.mygroup.mvp.model.bean.DetailBean

/**
 * The names of the users who like a topic, in one line.
 */
class PraiseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    var datas: List<DetailBean.DataBean.ZanlistBean>? = null
        set(value) {
            field = value
            text = value?.joinToString("、") { it.username }
        }
}
