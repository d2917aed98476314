// Stand-in for RongCloud IM (io.rong.imlib), which no registry serves: a user as the IM shows them.
package io.rong.imlib.model

import android.net.Uri

class UserInfo(val userId: String, val name: String?, val portraitUri: Uri?)
