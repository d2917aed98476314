// Stand-in for the zxing scanner library (com.yzq.zxinglibrary), which no registry serves. Scanning drives the camera,
// a device this machine lacks: the screen reads nothing and returns no "codedContent" until the user closes it.
package com.yzq.zxinglibrary.android

import android.app.Activity

class CaptureActivity : Activity()
