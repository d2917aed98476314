/*
 * On click, requests storage read and write permissions for the activity. It routes the result to
 * PermissionGrantConsumer or PermissionErrorConsumer and dismisses the dialog.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Dialog
import android.view.View

import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 保存二维码到相册
 */
internal class SaveStorageClickListener(val activity: EventDetailActivity, val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val rxPermissions = RxPermissions(activity)
        rxPermissions.request(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
                .subscribe(PermissionGrantConsumer(this), PermissionErrorConsumer)
        // Dismissed right away, while the request finishes asynchronously.
        dialog.dismiss()
    }
}
