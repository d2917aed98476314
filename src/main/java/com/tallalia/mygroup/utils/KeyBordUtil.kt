/*
 * Hides the soft keyboard from the window that holds the given EditText.
 */
package com.tallalia.mygroup.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBordUtil {

    fun closeKeyBord(editText: EditText, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
