// Stand-in for JPush (cn.jpush.android.api), which no registry serves. The push service can't be had here: the
// alias is accepted and kept on this device.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {

    @JvmStatic
    fun setAlias(context: Context, sequence: Int, alias: String) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply()
    }
}
