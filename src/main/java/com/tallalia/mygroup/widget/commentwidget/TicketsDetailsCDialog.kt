package com.tallalia.mygroup.widget.commentwidget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.tallalia.mygroup.R

/**
 * The invoice of the order at [position]: a form to request one, or, once requested, what was sent.
 */
class TicketsDetailsCDialog(context: Context, themeResId: Int, private val callBack: ActionCallBack,
                            private val position: Int) : Dialog(context, themeResId) {

    interface ActionCallBack {
        fun actionCode(i: Int, position: Int, email: String, companyName: String, tax: String)
    }

    private var requested = false
    private var values = arrayOf<String?>(null, null, null)

    /**
     * [requested] shows [email], [company] and [code] as sent; otherwise the form is empty to fill in.
     */
    fun setText(requested: Boolean, email: String?, company: String?, code: String?) {
        this.requested = requested
        values = arrayOf(email, company, code)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tickets_details)
        val fields = listOf(R.id.et_email, R.id.et_company, R.id.et_tax).map { findViewById<EditText>(it) }
        if (requested) {
            fields.forEachIndexed { i, field ->
                field.setText(values[i])
                field.isEnabled = false
            }
            findViewById<View>(R.id.tv_submit).visibility = View.GONE
        }
        findViewById<View>(R.id.tv_submit).setOnClickListener {
            val (email, company, tax) = fields.map { it.text.toString().trim() }
            callBack.actionCode(0, position, email, company, tax)
            dismiss()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
