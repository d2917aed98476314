/*
 * Reads the device's picture paths from MediaStore in initData, which BaseActivity runs before
 * initView, so the adapter is built over a filled images list. Each tap on a cell goes through
 * choose, which edits selected, redraws the grid and refreshes the count on the done button. The
 * done button hands selected back in an Intent and closes the screen. Mode, limit and loader all
 * come from the shared ImagePicker, read each time they are used.
 */
package com.tallalia.mygroup.imagepicker.ui

import android.content.Intent
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.imagepicker.ImagePicker
import com.tallalia.mygroup.imagepicker.bean.ImageItem
import com.tallalia.mygroup.utils.DisplayManager
import com.tallalia.mygroup.utils.showToast
import kotlinx.android.synthetic.main.activity_image_grid.*
import kotlinx.android.synthetic.main.item_image_grid.view.*

/**
 * The device's pictures, newest first. The chosen ones go back with result code 1004 under "extra_result_items".
 */
class ImageGridActivity : BaseActivity() {

    private val picker = ImagePicker.getInstance()
    private val images = ArrayList<ImageItem>()
    private val selected = ArrayList<ImageItem>()
    // A getter, so a changed setting shows at once; in single mode the limit is 1 whatever
    // selectLimit says.
    private val limit get() = if (picker.isMultiMode) picker.selectLimit else 1

    override fun attachLayoutRes(): Int = R.layout.activity_image_grid

    override fun initData() {
        // A null cursor leaves images empty; use closes the cursor even if reading throws.
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            // Index 0 is DATA, the only column asked for.
            while (it.moveToNext()) images.add(ImageItem(it.getString(0)))
        }
    }

    override fun initView() {
        iv_finish.setOnClickListener { finish() }
        btn_ok.setOnClickListener {
            // An ArrayList of Serializable ImageItem, so it travels as one Serializable extra.
            setResult(1004, Intent().putExtra("extra_result_items", selected))
            finish()
        }
        rv_images.layoutManager = GridLayoutManager(this, 3)
        rv_images.adapter = ImageAdapter()
        showCount()
    }

    override fun start() {
    }

    /**
     * Checks or unchecks [item]; in single mode a new choice replaces the old one.
     */
    private fun choose(item: ImageItem) {
        when {
            // remove returns true when the item was already chosen, so a second tap unchecks it;
            // ImageItem has no equals, so only the same object matches.
            selected.remove(item) -> {}
            !picker.isMultiMode -> {
                selected.clear()
                selected.add(item)
            }
            // Example: with selectLimit 9 and nine chosen, a tenth tap only shows the toast.
            selected.size >= limit -> showToast("最多选择${limit}张图片")
            else -> selected.add(item)
        }
        // The whole grid is redrawn so every checkbox follows selected, including one cleared in
        // single mode.
        rv_images.adapter?.notifyDataSetChanged()
        showCount()
    }

    private fun showCount() {
        // Example: two chosen in multi mode with limit 9 reads 完成(2/9); the button stays disabled
        // while nothing is chosen.
        btn_ok.text = "完成(${selected.size}/$limit)"
        btn_ok.isEnabled = selected.isNotEmpty()
    }

    private inner class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_image_grid, parent, false)) {}

        override fun getItemCount() = images.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = images[position]
            // A third of the screen width to match the three-column grid; if screenWidth is null,
            // !! throws here.
            val size = DisplayManager.screenWidth!! / 3
            holder.itemView.layoutParams.height = size
            picker.imageLoader?.displayImage(this@ImageGridActivity, item.path, holder.itemView.iv_thumb, size, size)
            // Checked by object identity, as in choose.
            holder.itemView.cb_check.isChecked = item in selected
            // The listener is set again on each bind, so it always captures the item now at this
            // position.
            holder.itemView.setOnClickListener { choose(item) }
        }
    }
}
