/*
 * Binds one row of a group's content feed and routes taps on it to the matching detail screen. The
 * adapter maps four numeric item types (topic 1, activity 2, board 5, goods 6) to their layouts.
 * `convert` first fills the part specific to each type: a 16:9 cover, an avatar, texts, and button
 * states. It then runs a shared tail that fills the tag, city, company and badges, and sets a row
 * click listener that picks a screen from the item's category. Each bind rewrites the views of a
 * recycled holder, so each field is reset in every branch where the code does so.
 */
package com.tallalia.mygroup.ui.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beecloud.BCValidationUtil

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.NewGroupDetailListBean
import com.tallalia.mygroup.ui.activity.circle.BoardDetailActivity
import com.tallalia.mygroup.ui.activity.circle.BoardFinishActivity
import com.tallalia.mygroup.ui.activity.circle.EventDetailActivity
import com.tallalia.mygroup.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.mygroup.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.mygroup.ui.activity.circle.SignedManageActivity
import com.tallalia.mygroup.ui.activity.circle.TopicDetailActivity
import com.tallalia.mygroup.ui.activity.circle.WebViewActivity
import com.tallalia.mygroup.ui.activity.group.TopicDetailWebViewActivity
import com.tallalia.mygroup.utils.CommonUtil
import com.tallalia.mygroup.utils.CornerTransform
import com.tallalia.mygroup.utils.DisplayManager

/**
 * The item list may be null, which the base adapter accepts. Each bean's itemType must be one of
 * the four registered values to get a layout.
 */
class NewGroupDetailListAdapter(data: List<NewGroupDetailListBean.DataBean.ListBean>?) : BaseMultiItemQuickAdapter<NewGroupDetailListBean.DataBean.ListBean, BaseViewHolder>(data) {
    init {
        // The keys 1, 2, 5 and 6 must match the values that ListBean.itemType returns. The `when`
        // in `convert` uses the same numbers.
        addItemType(1, R.layout.item_main_topic)
        addItemType(2, R.layout.item_main_activity)
        addItemType(5, R.layout.item_main_board)
        addItemType(6, R.layout.item_main_goods)
    }

    /**
     * Runs for every bind of a recycled holder. Views that a branch does not touch keep whatever
     * an earlier item of the same layout left in them.
     */
    override fun convert(helper: BaseViewHolder?, item: NewGroupDetailListBean.DataBean.ListBean?) {
        // A null item returns without touching the holder, so the row keeps its previous contents.
        if (item == null) return
        helper?.run {
            when (item.itemType) {
                1 -> {
                    //图片
                    val imageView = getView<ImageView>(R.id.imageview)
                    // The same transform, with an 8dp radius converted to pixels, is applied to
                    // both the cover and the avatar.
                    val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                    transformation.setExceptCorner(false, false, true, true)
                    // The cover spans the screen width minus 40dp, at a 16:9 ratio. For example,
                    // on a 1080 px screen where 40dp converts to 120 px, the width is 960 and the
                    // height is 960 * 9 / 16 = 540.
                    val mWidth = DisplayManager.getScreenWidth() - DisplayManager.dip2px(20f + 20f)
                    val mHeight = mWidth * 9 / 16
                    // The cast assumes that item_main_topic places imageview directly in a
                    // LinearLayout. Changing the parent in the layout would throw a
                    // ClassCastException here.
                    val photoParams = imageView.layoutParams as LinearLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mHeight //高度的比例为16:9
                    imageView.layoutParams = photoParams

                    // Only the first image is shown. An empty list loads the default drawable, so
                    // a recycled holder never keeps the previous cover.
                    if (item.images.size > 0) {
                        GlideApp.with(mContext)
                                .load("https://media.example/" + item.images[0].url)
                                .transform(transformation)
                                .into(imageView)
                    } else {
                        GlideApp.with(mContext)
                                .load(R.drawable.img_default)
                                .transform(transformation)
                                .into(getView(R.id.imageview))
                    }
                    // The avatar path is appended to the same media prefix without a null or empty
                    // check.
                    GlideApp.with(mContext)
                            .load("https://media.example/" + item.avatar)
                            .transform(transformation)
                            .into(getView(R.id.image))
                    // The comment and like counts are printed as plain integers followed by their
                    // labels.
                    setText(R.id.tv_jian, "${item.commentcount}见解")
                            .setText(R.id.tv_zan, "${item.zancount}点赞")
                }

                6 -> {
                    //图片
                    val imageView = getView<ImageView>(R.id.imageview)
                    val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                    transformation.setExceptCorner(false, false, true, true)
                    val mWidth = DisplayManager.getScreenWidth() - DisplayManager.dip2px(20f + 20f)
                    val mHeight = mWidth * 9 / 16
                    // Here the image's parent in item_main_goods must be a RelativeLayout, unlike
                    // the topic layout.
                    val photoParams = imageView.layoutParams as RelativeLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mHeight //高度的比例为16:9
                    imageView.layoutParams = photoParams

                    // goods_images is a comma-separated list, and only the first entry is shown.
                    // An empty string loads the default image, so a recycled holder drops the last
                    // goods picture.
                    if (!TextUtils.isEmpty(item.goods_images)) {
                        // Splitting "a.jpg,b.jpg" gives two prefixed URLs, and only index 0 is
                        // loaded. A string without commas yields a one-element list.
                        val split = item.goods_images.split(",")
                        val bannerImageList = ArrayList<String>()
                        for (goodsImage in split) {
                            bannerImageList.add("https://media.example/" + goodsImage)
                        }

                        GlideApp.with(mContext)
                                .load(bannerImageList[0])
                                .transform(transformation)
                                .into(imageView)
                    } else {
                        GlideApp.with(mContext)
                                .load(R.drawable.img_default)
                                .transform(transformation)
                                .into(imageView)
                    }
                    GlideApp.with(mContext)
                                .load("https://media.example/" + item.avatar)
                                .transform(transformation)
                                .into(getView(R.id.image))
                    // The member price goes in tv_money and the regular price in tv_money_audit.
                    // The tag set here is later overwritten by the shared tail.
                    setText(R.id.tv_money, "¥${item.goods_vip_price}")
                            .setText(R.id.tv_money_audit, "非会员价：¥${item.goods_price}")
                            .setText(R.id.tv_title, item.subject)
                            .setText(R.id.tv_tag, item.labels)
                            .setText(R.id.tv_name, item.username)
                    // The buy-now tap is not handled here. It reaches whatever item-child click
                    // listener the adapter's owner registered.
                    addOnClickListener(R.id.bt_buy_now)

                    // rl_top gets the same width and height as the cover, so the overlay container
                    // matches the image exactly.
                    val rlTop = getView<RelativeLayout>(R.id.rl_top)
                    val rlTopParams = rlTop.layoutParams as LinearLayout.LayoutParams
                    rlTopParams.width = mWidth
                    rlTopParams.height = mHeight
                    rlTop.layoutParams = rlTopParams
                }

                5 -> {
                    //图片
                    val imageView = getView<ImageView>(R.id.imageview)
                    val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                    transformation.setExceptCorner(false, false, true, true)
                    // This branch repeats the sizing of the other types, so all four layouts
                    // render covers of identical dimensions.
                    val mWidth = DisplayManager.getScreenWidth() - DisplayManager.dip2px(20f + 20f)
                    val mHeight = mWidth * 9 / 16
                    val photoParams = imageView.layoutParams as RelativeLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mHeight //高度的比例为16:9
                    imageView.layoutParams = photoParams

                    if (item.images.size > 0) {
                        GlideApp.with(mContext)
                                .load("https://media.example/" + item.images[0].url)
                                .transform(transformation)
                                .into(imageView)
                    } else {
                        GlideApp.with(mContext)
                                .load(R.drawable.img_default)
                                .transform(transformation)
                                .into(getView(R.id.imageview))
                    }
                    GlideApp.with(mContext)
                            .load("https://media.example/" + item.avatar)
                            .transform(transformation)
                            .into(getView(R.id.image))

                    // rl_top must sit in a LinearLayout in item_main_board, or this cast throws.
                    val rlTop = getView<RelativeLayout>(R.id.rl_top)
                    val rlTopParams = rlTop.layoutParams as LinearLayout.LayoutParams
                    rlTopParams.width = mWidth
                    rlTopParams.height = mHeight
                    rlTop.layoutParams = rlTopParams

                    // table_type is printed raw, and no mapping to a readable name happens here.
                    setText(R.id.tv_type, "类型：${item.table_type}")
                    // begintime is turned into a string before CommonUtil.mills2Date formats it as
                    // month-day plus hour:minute, so it must be a millisecond value.
                    setText(R.id.tv_time, "时间：" + CommonUtil.mills2Date(item.begintime.toString() + "", "MM-dd  HH:mm"))
                    // The apply tap is again routed to the owner's item-child listener. What it
                    // does per board_state is decided there, not here.
                    addOnClickListener(R.id.bt_apply)
                    with(item) {
                        // Holders are recycled, so a board_state outside 1–6 leaves both buttons
                        // and texts as the previous item left them. States 2 and 4–6 set a text
                        // colour on bt_already; states 1 and 3 do not set one.
                        when(board_state){
                            1 ->{
                                setVisible(R.id.bt_apply, true)
                                setVisible(R.id.bt_already, false)
                                setText(R.id.bt_apply, "立即报名")
                            }
                            2 ->{
                                setVisible(R.id.bt_apply, false)
                                setVisible(R.id.bt_already, true)
                                setText(R.id.bt_already, "已报名")
                                setTextColor(R.id.bt_already , mContext.resources.getColor(R.color.purple))
                            }
                            3 ->{
                                setVisible(R.id.bt_apply, true)
                                setVisible(R.id.bt_already, false)
                                setText(R.id.bt_apply, "进入房间")
                            }
                            4 ->{
                                setText(R.id.bt_already, "进行中")
                                setVisible(R.id.bt_apply, false)
                                setVisible(R.id.bt_already, true)
                                setTextColor(R.id.bt_already , mContext.resources.getColor(R.color.purple))

                            }
                            5 ->{
                                setVisible(R.id.bt_apply, false)
                                setVisible(R.id.bt_already, true)
                                setText(R.id.bt_already, "已结束")
                                setTextColor(R.id.bt_already , mContext.resources.getColor(R.color.color_99))

                            }
                            6 ->{
                                setVisible(R.id.bt_apply, false)
                                setVisible(R.id.bt_already, true)
                                setTextColor(R.id.bt_already , mContext.resources.getColor(R.color.color_99))
                                setText(R.id.bt_already, "报名截止")
                            }
                            else -> {}
                        }
                    }

                }

                2 -> {
                    //图片
                    val imageView = getView<ImageView>(R.id.imageview)
                    val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                    transformation.setExceptCorner(false, false, true, true)
                    val mWidth = DisplayManager.getScreenWidth() - DisplayManager.dip2px(20f + 20f)
                    val mHeight = mWidth * 9 / 16
                    // The activity layout also places imageview in a RelativeLayout and rl_top in
                    // a LinearLayout.
                    val photoParams = imageView.layoutParams as RelativeLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mHeight //高度的比例为16:9
                    imageView.layoutParams = photoParams

                    if (item.images.size > 0) {
                        GlideApp.with(mContext)
                                .load("https://media.example/" + item.images[0].url)
                                .transform(transformation)
                                .into(imageView)
                    } else {
                        GlideApp.with(mContext)
                                .load(R.drawable.img_default)
                                .transform(transformation)
                                .into(getView(R.id.imageview))
                    }
                    GlideApp.with(mContext)
                            .load("https://media.example/" + item.avatar)
                            .transform(transformation)
                            .into(getView(R.id.image))

                    val rlTop = getView<RelativeLayout>(R.id.rl_top)
                    val rlTopParams = rlTop.layoutParams as LinearLayout.LayoutParams
                    rlTopParams.width = mWidth
                    rlTopParams.height = mHeight
                    rlTop.layoutParams = rlTopParams

                    // This is an exact string comparison. Only "0.00" reads as free, while "0" or
                    // "0.0" would display as "¥0" or "¥0.0".
                    if (item.price == "0.00") {
                        setText(R.id.tv_money, "免费")
                    } else {
                        setText(R.id.tv_money, "¥" + item.price)
                    }
                    // The need-to-join badge appears only when gmtype is 2 and the user has not
                    // joined the group.
                    if (item.gmtype == 2 && item.isjoingroup == 0) {
                        setVisible(R.id.iv_need_join, true)
                    } else {
                        setVisible(R.id.iv_need_join, false)
                    }

                    // When the non-member price is off, the text is explicitly cleared so that a
                    // recycled row does not show an old price.
                    if (item.is_non_gmprice == 1) setText(R.id.tv_less_money, "丨非群员价：¥" + item.non_gmprice) else setText(R.id.tv_less_money, "")

                    // Both buttons get fresh listeners on every bind, which replaces any listener
                    // attached for a previous item.
                    val btApply = getView<Button>(R.id.bt_apply)
                    //相册
                    val btAlbum = getView<Button>(R.id.bt_album)
                    // The album screen receives the first image, if any, as its poster, plus the role
                    // flags ismaster, isadmin and is_sponsor.
                    btAlbum.setOnClickListener {
                        mContext.startActivity(Intent(mContext, PhotoAlbumActivity::class.java).putExtra("poster", item.images.firstOrNull()?.let { "https://media.example/" + it.url })
                                .putExtra("title", item.title)
                                .putExtra("album_views", item.album_views)
                                .putExtra("message_id", item.message_id)
                                .putExtra("isMaster", item.ismaster)
                                .putExtra("isAdmin", item.isadmin)
                                .putExtra("isSponsor", item.is_sponsor))
                    }

                    // A sponsor or master always sees the management button, which stays clickable
                    // and opens the sign-up management screen, while the album button is hidden.
                    if (item.is_sponsor == 1 || item.ismaster == 1) {
                        btApply.text = "活动管理"
                        btAlbum.visibility = View.GONE

                        setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                        btApply.setTextColor(mContext.resources.getColor(R.color.white))
                        btApply.isClickable = true
                        btApply.setOnClickListener {
                            mContext.startActivity(Intent(mContext, SignedManageActivity::class.java).putExtra("message_id", item.message_id))
                        }
                    } else {
                        // Any state other than 0, 1, 2, 3 or 5 leaves the button text empty.
                        var btText = ""

                        if (item.is_album_show == 1) {
                            btAlbum.visibility = View.VISIBLE
                        } else {
                            btAlbum.visibility = View.GONE
                        }

                        // States 0 and 1 produce a filled purple, clickable button. States 2, 3
                        // and 5 produce a transparent, non-clickable button with purple text.
                        when (item.state) {
                            0 -> {
                                btText = "立即报名"
                                btApply.isClickable = true
                                btApply.setTextColor(mContext.resources.getColor(R.color.white))
                                setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                            }
                            1 -> {
                                btText = "待支付"
                                btApply.isClickable = true
                                btApply.setTextColor(mContext.resources.getColor(R.color.white))
                                setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                            }

                            2 -> {
                                btText = "已报名"
                                btApply.isClickable = false
                                btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                btApply.setBackgroundResource(R.color.transparent)
                            }

                            3 -> {
                                btText = "已成团"
                                btApply.isClickable = false
                                btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                btApply.setBackgroundResource(R.color.transparent)
                            }

                            5 -> {
                                btText = "活动结束"
                                btApply.isClickable = false
                                btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                btApply.setBackgroundResource(R.color.transparent)
                            }
                        }
                        // The text is applied once after the `when`, so btText decides the label
                        // for every non-manager state.
                        btApply.text = btText

                        // A listener is attached only if the button ended up clickable. Inside it,
                        // state is checked again, and only states 0 and 1 open pay_url.
                        if (btApply.isClickable) {
                            btApply.setOnClickListener {
                                if (item.state == 0) {//"立即报名"
                                    // Both states open the same web screen with type 5 and the
                                    // item's pay_url. Only the labels differ.
                                    mContext.startActivity(Intent(mContext, WebViewActivity::class.java)
                                            .putExtra("type", 5)
                                            .putExtra("url", item.pay_url))

                                } else if (item.state == 1) {  //待支付
                                    mContext.startActivity(Intent(mContext, WebViewActivity::class.java)
                                            .putExtra("type", 5)
                                            .putExtra("url", item.pay_url))
                                }
                            }
                        }
                    }
                }
            }

            // From here on, the code runs for every item type, after the type-specific branch.
            setText(R.id.tv_tag, "| " + item.labels)

            // An empty city or company clears the field instead of leaving the "| " separator
            // alone on screen.
            if (item.city.isEmpty()) {
                setText(R.id.tv_address, "")
            } else {
                setText(R.id.tv_address, "| " + item.city)
            }

            if (item.company.isEmpty()) {
                setText(R.id.tv_company, "")
            } else {
                setText(R.id.tv_company, "| " + item.company)
            }

            // The goods layout sets its own title and name from subject and username, so this
            // block skips type 6.
            if (item.itemType != 6) {
                //认证像是隐藏显示
                if (item.is_identified == 1) {
                    setVisible(R.id.iv_identified, true)
                } else {
                    setVisible(R.id.iv_identified, false)
                }
                //讲话像是隐藏显示
                if (item.type == 1) {
                    setVisible(R.id.iv_type, true)
                } else {
                    setGone(R.id.iv_type, false)
                }

                setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_name, item.username)
            }

            if (item.itemType != 6) {
                // The action button is hidden for sponsors and shown for everyone else. Its tap
                // goes to the item-child listener.
                if (item.is_sponsor == 1) setVisible(R.id.bt_action, false) else setVisible(R.id.bt_action, true)
                addOnClickListener(R.id.bt_action)
            }

            // The whole row opens a screen chosen by category rather than itemType. The position
            // sent is the holder's layoutPosition at tap time.
            getView<LinearLayout>(R.id.ll_parent).setOnClickListener {
                var intent:Intent? = null
                if (item.category == 1) {
                    // A topic whose ishyperlinks is 2 and whose content validates as a URL opens
                    // that URL in a web view. Any other topic opens the native topic detail
                    // screen.
                    intent = if (item.ishyperlinks == 2 && BCValidationUtil.isStringValidURL(item.content)) {
                        //content是链接
                        Intent(mContext, TopicDetailWebViewActivity::class.java)
                                .putExtra("url", item.content)
                                .putExtra("message_id", item.message_id)
                                .putExtra("isadmin", item.isadmin)
                    } else {
                        Intent(mContext, TopicDetailActivity::class.java)
                                .putExtra("position", layoutPosition)
                                .putExtra("message_id", item.message_id)
                                .putExtra("isNotBack", 1)
                    }

                } else if (item.category == 2) {//活动
                    // Activities pass from_gid along with the message id, which the other
                    // categories do not send.
                    intent = Intent(mContext, EventDetailActivity::class.java)
                            .putExtra("position", layoutPosition)
                            .putExtra("message_id", item.message_id)
                            .putExtra("from_gid", item.from_gid)
                            .putExtra("isNotBack", 1)

                } else  if (item.category == 5) {
                    // A board with board_state 5 opens the finished-board screen, and every other
                    // state opens the board detail screen. Both receive layoutPosition minus one
                    // as their position.
                    if (item.board_state == 5) {
                        intent = Intent(mContext, BoardFinishActivity::class.java)
                                .putExtra("position", layoutPosition - 1)
                    } else {
                        intent = Intent(mContext, BoardDetailActivity::class.java)
                                .putExtra("position", layoutPosition - 1)
                    }
                    // Both board targets share the same extras, including comeFrom 2.
                    intent.putExtra("message_id", item.message_id)
                            .putExtra("isNotBack", 1)
                            .putExtra("comeFrom", 2)
                }
                else if (item.category == 6) {
                    // Goods use the detail screen's own start helper with gmid and message_id. The
                    // early return skips the shared startActivity below.
                    GoodsDetailsActivity.actionStart(mContext, item.gmid, item.message_id)
                    return@setOnClickListener
                }
                // Categories 1, 2 and 5 reach this call with the intent built above.
                mContext.startActivity(intent)
            }
        }

    }
}
