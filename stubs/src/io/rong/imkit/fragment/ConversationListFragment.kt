// Stand-in for RongCloud IM (io.rong.imkit.fragment): the conversation list, which is empty here, as the stand-in IM
// holds no conversations.
package io.rong.imkit.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment

class ConversationListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context)

    /** The address naming the conversations to list, as setUri was given it. */
    private var uri: Uri? = null

    fun setUri(uri: Uri) {
        this.uri = uri
    }
}
