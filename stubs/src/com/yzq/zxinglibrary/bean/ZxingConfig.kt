// Stand-in for the zxing scanner library (com.yzq.zxinglibrary), which no registry serves: the scanner's settings.
package com.yzq.zxinglibrary.bean

import java.io.Serializable

class ZxingConfig : Serializable {
    var isPlayBeep: Boolean = true
    var isShake: Boolean = true
    var isDecodeBarCode: Boolean = true
    var isFullScreenScan: Boolean = false
    var reactColor: Int = 0
    var frameLineColor: Int = 0
    var scanLineColor: Int = 0
}
