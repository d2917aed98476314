// Stand-in for XPopup's PhotoView (com.lxj.xpopup.photoview), which no registry serves: a plain image view, without
// the pinch zoom.
package com.lxj.xpopup.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
