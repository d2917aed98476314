/*
 * Click handler that starts saving the share image: it requests storage read and write
 * permissions, hands the result to ShareGrantConsumer or ShareErrorConsumer, and closes the
 * dialog.
 */
package com.tallalia.mygroup.ui.activity.group

import android.Manifest
import android.app.Dialog
import android.view.View

import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 下载
 */
internal class ShareClickListener(val activity: NewGroupDetailActivity, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val rxPermissions = RxPermissions(activity)
        rxPermissions
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(ShareGrantConsumer(this), ShareErrorConsumer)

        // The dialog is dismissed whatever the permission outcome.
        dialog.dismiss()
    }
}
