/*
 * Binds home-feed message rows to four card layouts, picked by each item's itemType: 1 topic, 2
 * activity, 5 board, 6 goods. The init block registers these layouts with the multi-item base
 * adapter. convert then fills one reused row per bind, first with per-type cover sizing, images,
 * prices and buttons, then with fields common to several types such as label, city, company and
 * the forward icon. A root click listener routes by the item's category, not its itemType, to a
 * detail screen. Branches mostly set both the shown and hidden state of a view so a reused row
 * does not keep the previous item's state.
 */
package com.tallalia.mygroup.ui.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beecloud.BCValidationUtil

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.mygroup.R
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.model.bean.HomeBean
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
 * data may be null; it is passed unchanged to the base adapter.
 */
class MainAdapter(data: List<HomeBean.DataBean.MessagelistBean>?) : BaseMultiItemQuickAdapter<HomeBean.DataBean.MessagelistBean, BaseViewHolder>(data) {

    /**
     * The base adapter inflates the layout mapped to an item's type, so each type must be
     * registered here before binding; the values 3 and 4 have no layout here.
     */
    init {
        addItemType(1, R.layout.item_main_topic)//话题
        addItemType(2, R.layout.item_main_activity)//活动
        addItemType(5, R.layout.item_main_board)//牌局
        addItemType(6, R.layout.item_main_goods)//商品
    }

    /**
     * Called by the base adapter on each bind; nothing is bound when either argument is null.
     * Inside the nested apply blocks, unqualified names resolve to the holder first and then to
     * the item. So getView and layoutPosition come from the holder, while images, state, title and
     * the other fields come from the item.
     */
    override fun convert(helper: BaseViewHolder?, item: HomeBean.DataBean.MessagelistBean?) {

        item?.apply {
            helper?.apply {

                when (itemType) {
                    1 -> {
                        val img: ImageView = getView(R.id.imageview) as ImageView
                        // The radius is 8dp converted to pixels; the four flags pick which corners
                        // the transform excepts, and the same transform is reused for the avatar
                        // below.
                        val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                        transformation.setExceptCorner(false, false, true, true)
                        // The cover spans the screen width less 40dp at a 16:9 ratio; e.g. if
                        // getScreenWidth returns 1080 and dip2px(40f) returns 120, width is 960
                        // and height 960*9/16 = 540, with multiplication before division so
                        // integer truncation only happens once.
                        val mWidth = DisplayManager.getScreenWidth() - DisplayManager.dip2px(40f)
                        val mHeight = mWidth * 9 / 16
                        // The cast requires the imageview's parent in item_main_topic to be a
                        // LinearLayout; the other three types cast to RelativeLayout.LayoutParams,
                        // and a mismatch throws ClassCastException.
                        val photoParams = img.layoutParams as LinearLayout.LayoutParams
                        photoParams.width = mWidth
                        photoParams.height = mHeight
                        // Assigning layoutParams back makes the view request a new layout with the
                        // changed size.
                        img.layoutParams = photoParams

                        // Only the first image is shown, its relative url appended to the image
                        // host; an empty list loads the bundled default so a reused row does not
                        // keep the old cover.
                        if (images.isNotEmpty()) {
                            GlideApp.with(mContext).load("https://img.example/" + images[0].url).transform(transformation).into(img)
                        } else {
                            GlideApp.with(mContext).load(R.drawable.img_default).transform(transformation).into(helper.getView(R.id.imageview) as ImageView)
                        }
                        // The avatar uses the same host prefix and the same rounded transform as
                        // the cover.
                        GlideApp.with(mContext).load("https://img.example/" + avatar).transform(transformation).into(helper.getView(R.id.iv_head) as ImageView?)
                        // Counts sit directly before their suffixes, e.g. commentcount 3 shows
                        // 3见解.
                        helper.setText(R.id.tv_comment, "${commentcount}见解")
                                .setText(R.id.tv_zan, "${zancount}点赞")
                    }
                    2 -> {
                        val img: ImageView = getView(R.id.imageview) as ImageView
                        val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                        transformation.setExceptCorner(false, false, true, true)
                        val mWidth = DisplayManager.getScreenWidth() - DisplayManager.dip2px(40f)
                        val mHeight = mWidth * 9 / 16
                        // In item_main_activity the imageview's parent must be a RelativeLayout
                        // for this cast to succeed.
                        val photoParams = img.layoutParams as RelativeLayout.LayoutParams
                        photoParams.width = mWidth
                        photoParams.height = mHeight
                        img.layoutParams = photoParams

                        if (images.isNotEmpty()) {
                            GlideApp.with(mContext).load("https://img.example/" + images[0].url).transform(transformation).into(img)
                        } else {
                            GlideApp.with(mContext).load(R.drawable.img_default).transform(transformation).into(helper.getView(R.id.imageview) as ImageView)
                        }
                        GlideApp.with(mContext).load("https://img.example/" + avatar).transform(transformation).into(helper.getView(R.id.iv_head) as ImageView?)
                        // rl_top is given exactly the cover's width and height, so the area it
                        // spans matches the image; its parent must be a LinearLayout.
                        val rlTop: RelativeLayout = getView(R.id.rl_top)
                        val rlTopParams = rlTop.layoutParams as LinearLayout.LayoutParams
                        rlTopParams.width = mWidth
                        rlTopParams.height = mHeight
                        rlTop.layoutParams = rlTopParams

                        // Only an exact 0.0 shows the free label; any other value uses Kotlin's
                        // Double formatting, e.g. 25.0 shows ¥25.0.
                        if (price == 0.0) {
                            helper.setText(R.id.tv_price, "免费")
                        } else {
                            helper.setText(R.id.tv_price, "¥$price")
                        }

                        //是否群会员标识
                        if (gmtype == 2 && isjoingroup == 0) {
                            // The badge shows only when gmtype is 2 and isjoingroup is 0; every
                            // other combination hides it, which also clears a badge left on a
                            // reused row.
                            helper.setVisible(R.id.iv_group, true)
                        } else {
                            helper.setVisible(R.id.iv_group, false)
                        }

                        //非群会员价
                        if (is_non_gmprice == 1) {
                            // With is_non_gmprice 1 the second price is appended after a
                            // separator; otherwise the text is cleared instead of keeping a reused
                            // row's value.
                            helper.setText(R.id.tv_less_money, "丨非群员价：¥${non_gmprice}")
                        } else {
                            helper.setText(R.id.tv_less_money, "")
                        }

                        //活动管理和相册Button
                        val btApply: Button = getView(R.id.bt_apply)
                        val btAlbum: Button = getView(R.id.bt_album)

                        //相册Button点击事件
                        btAlbum.setOnClickListener {
                            // The album screen gets the first image as poster, or null when images
                            // is empty, plus the item's title, views count, message_id and role
                            // flags.
                            mContext.startActivity(
                                    Intent(mContext, PhotoAlbumActivity::class.java)
                                            .putExtra("poster", images.firstOrNull()?.let { "https://img.example/" + it.url })
                                            .putExtra("title", title)
                                            .putExtra("album_views", album_views)
                                            .putExtra("message_id", message_id)
                                            .putExtra("isMaster", ismaster)
                                            .putExtra("isAdmin", isadmin)
                                            .putExtra("isSponsor", is_sponsor))
                        }

                        if (is_sponsor == 1 || ismaster == 1) {//是发起者或主理人
                            // Sponsors and masters get the management entry instead of sign-up:
                            // the album button is hidden and a tap opens SignedManageActivity for
                            // this message_id.
                            btApply.text = "活动管理"
                            btAlbum.visibility = View.GONE
                            helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                            btApply.setTextColor(mContext.resources.getColor(R.color.white))
                            btApply.isClickable = true
                            btApply.setOnClickListener { mContext.startActivity(Intent(mContext, SignedManageActivity::class.java).putExtra("message_id", message_id)) }
                        } else {//普通用户
                            // Ordinary users see the album button only when is_album_show is 1.
                            if (is_album_show == 1) btAlbum.visibility = View.VISIBLE else btAlbum.visibility = View.GONE
                            val text: String
                            // Each state sets text, clickability, text colour and background
                            // together: states 0 and 1 keep the filled purple style and stay
                            // tappable, while 2, 3 and 5 become purple text on a transparent
                            // background.
                            when (state) {//0未报名,1待支付,2已报名,3已成团,5活动结束
                                0 -> {
                                    text = "立即报名"
                                    btApply.isClickable = true
                                    btApply.setTextColor(mContext.resources.getColor(R.color.white))
                                    helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                                }
                                1 -> {
                                    text = "待支付"
                                    btApply.isClickable = true
                                    btApply.setTextColor(mContext.resources.getColor(R.color.white))
                                    helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                                }
                                2 -> {
                                    text = "已报名"
                                    btApply.isClickable = false
                                    btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                    btApply.setBackgroundResource(R.color.transparent)
                                }
                                3 -> {
                                    text = "已成团"
                                    btApply.isClickable = false
                                    btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                    btApply.setBackgroundResource(R.color.transparent)
                                }
                                5 -> {
                                    text = "活动结束"
                                    btApply.isClickable = false
                                    btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                    btApply.setBackgroundResource(R.color.transparent)
                                }
                                else -> text = ""
                            }
                            // Text is assigned once after the when, so a state not listed ends
                            // with empty text.
                            btApply.text = text

                            //立即报名点击事件
                            if (btApply.isClickable) {
                                // The listener reads state when tapped, not when bound; states 0
                                // and 1 both open WebViewActivity with type 5 and the item's
                                // pay_url.
                                btApply.setOnClickListener {
                                    if (state == 0) { //未报名
                                        mContext.startActivity(Intent(mContext, WebViewActivity::class.java).putExtra("type", 5).putExtra("url", pay_url))
                                    } else if (state == 1) {//未支付
                                        mContext.startActivity(Intent(mContext, WebViewActivity::class.java).putExtra("type", 5).putExtra("url", pay_url))
                                    }
                                }
                            }
                        }
                    }
                    5 -> {
                        val img: ImageView = getView(R.id.imageview) as ImageView
                        val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                        transformation.setExceptCorner(false, false, true, true)
                        val mWidth = DisplayManager.getScreenWidth() - DisplayManager.dip2px(40f)
                        val mHeight = mWidth * 9 / 16
                        // In item_main_board the imageview's parent must be a RelativeLayout for
                        // this cast.
                        val photoParams = img.layoutParams as RelativeLayout.LayoutParams
                        photoParams.width = mWidth
                        photoParams.height = mHeight
                        img.layoutParams = photoParams

                        if (images.isNotEmpty()) {
                            GlideApp.with(mContext).load("https://img.example/" + images[0].url).transform(transformation).into(img)
                        } else {
                            GlideApp.with(mContext).load(R.drawable.img_default).transform(transformation).into(helper.getView(R.id.imageview) as ImageView)
                        }
                        GlideApp.with(mContext).load("https://img.example/" + avatar).transform(transformation).into(helper.getView(R.id.iv_head) as ImageView?)
                        val rlTop: RelativeLayout = getView(R.id.rl_top)
                        val rlTopParams = rlTop.layoutParams as LinearLayout.LayoutParams
                        rlTopParams.width = mWidth
                        rlTopParams.height = mHeight
                        rlTop.layoutParams = rlTopParams

                        helper.setText(R.id.tv_type_name, "类型：$table_type")
                        // begintime is turned into a string and formatted with the pattern MM-dd
                        // HH:mm, which has two spaces between date and time.
                        helper.setText(R.id.tv_time, "时间：" + CommonUtil.mills2Date(begintime.toString(), "MM-dd  HH:mm"))
                        // Taps on bt_apply go to the adapter's item-child click listener instead
                        // of being handled in this method.
                        helper.addOnClickListener(R.id.bt_apply)

                        // Each listed state shows exactly one of bt_apply and bt_already: 1 and 3
                        // use bt_apply with sign-up or enter-room text, 2 and 4 show bt_already in
                        // purple, and 5 and 6 show it in color_99.
                        when (board_state) {//牌局状态(1--立即报名，2--已报名，3--进入房间，4--进行中，5--已结束，6--报名截止)
                            1 -> {
                                helper.setVisible(R.id.bt_apply, true)
                                helper.setVisible(R.id.bt_already, false)
                                helper.setText(R.id.bt_apply, "立即报名")
                            }
                            2 -> {
                                helper.setVisible(R.id.bt_apply, false)
                                helper.setVisible(R.id.bt_already, true)
                                helper.setText(R.id.bt_already, "已报名")
                                helper.setTextColor(R.id.bt_already, mContext.resources.getColor(R.color.purple))
                            }
                            3 -> {
                                helper.setVisible(R.id.bt_apply, true)
                                helper.setVisible(R.id.bt_already, false)
                                helper.setText(R.id.bt_apply, "进入房间")
                            }
                            4 -> {
                                helper.setText(R.id.bt_already, "进行中")
                                helper.setVisible(R.id.bt_apply, false)
                                helper.setVisible(R.id.bt_already, true)
                                helper.setTextColor(R.id.bt_already, mContext.resources.getColor(R.color.purple))
                            }
                            5 -> {
                                helper.setVisible(R.id.bt_apply, false)
                                helper.setVisible(R.id.bt_already, true)
                                helper.setText(R.id.bt_already, "已结束")
                                helper.setTextColor(R.id.bt_already, mContext.resources.getColor(R.color.color_99))
                            }
                            6 -> {
                                helper.setVisible(R.id.bt_apply, false)
                                helper.setVisible(R.id.bt_already, true)
                                helper.setTextColor(R.id.bt_already, mContext.resources.getColor(R.color.color_99))
                                helper.setText(R.id.bt_already, "报名截止")
                            }
                        }
                    }
                    6 -> {//商品
                        val img: ImageView = getView(R.id.imageview) as ImageView
                        val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                        transformation.setExceptCorner(false, false, true, true)
                        val mWidth = DisplayManager.getScreenWidth() - DisplayManager.dip2px(40f)
                        val mHeight = mWidth * 9 / 16
                        // In item_main_goods the imageview's parent must be a RelativeLayout for
                        // this cast.
                        val photoParams = img.layoutParams as RelativeLayout.LayoutParams
                        photoParams.width = mWidth
                        photoParams.height = mHeight
                        img.layoutParams = photoParams
                        // TextUtils.isEmpty is true for null and for empty strings, so only a
                        // non-empty comma list builds URLs; e.g. a.jpg,b.jpg yields two
                        // host-prefixed entries and only the one for a.jpg is loaded.
                        if (!TextUtils.isEmpty(goods_images)) {
                            val str = goods_images
                            val split = str.split(",")
                            val imageList = ArrayList<String>()
                            for (x in split) {
                                imageList.add("https://img.example/" + x)
                            }
                            GlideApp.with(mContext).load(imageList[0]).transform(transformation).into(img)
                        } else {
                            GlideApp.with(mContext).load(R.drawable.img_default).transform(transformation).into(img)
                        }
                        GlideApp.with(mContext).load("https://img.example/" + avatar).transform(transformation).into((getView(R.id.iv_head) as ImageView))
                        // The VIP price is the headline price and goods_price is shown as the
                        // non-member price.
                        helper.setText(R.id.tv_price, "¥$goods_vip_price")
                        helper.setText(R.id.tv_other_price, "非会员价：¥$goods_price")
                        // Goods rows take their title from subject; the common title code below is
                        // skipped for type 6.
                        helper.setText(R.id.tv_title, subject)
                        helper.setText(R.id.tv_label,labels)
                                .setText(R.id.tv_name, username)
                        // Taps on bt_buy_now go to the adapter's item-child click listener.
                        helper.addOnClickListener(R.id.bt_buy_now)
                        // rl_top is sized to match the cover, as in the activity and board
                        // branches.
                        val rlTop: RelativeLayout = getView(R.id.rl_top)
                        val rlTopParams = rlTop.layoutParams as LinearLayout.LayoutParams
                        rlTopParams.width = mWidth
                        rlTopParams.height = mHeight
                        rlTop.layoutParams = rlTopParams
                    }
                }

                //标签
                helper.setText(R.id.tv_label, "| " + labels)
                //城市
                if (city.isEmpty()) {
                    // The label line above runs for every type, so for goods rows it replaces the
                    // unprefixed labels set in their branch. An empty city clears the text so a
                    // reused row shows nothing; otherwise the city gets the same | separator as
                    // the label.
                    helper.setText(R.id.tv_distance, "")
                } else {
                    helper.setText(R.id.tv_distance, "| " + city)
                }
                //企业
                if (company.isEmpty()) {
                    // Company follows the same rule: cleared when empty, otherwise prefixed with
                    // the separator.
                    helper.setText(R.id.tv_company, "")
                } else {
                    helper.setText(R.id.tv_company, "| " + company)
                }
                // Goods rows skip the badge, type icon, title and name here because their branch
                // sets title and name itself.
                if (itemType != 6) {
                    //认证标签
                    if (is_identified == 1) {
                        // The enterprise badge shows only when is_identified is 1.
                        helper.setVisible(R.id.iv_enterprise, true)
                    } else {
                        helper.setVisible(R.id.iv_enterprise, false)
                    }

                    //类型标识
                    if (type == 1) {
                        // Type 1 shows the icon; any other type calls setGone with false, which in
                        // this adapter library sets GONE, so the icon takes no space, unlike
                        // setVisible false which keeps it.
                        helper.setVisible(R.id.iv_type, true)
                    } else {
                        helper.setGone(R.id.iv_type, false)
                    }

                    //标题和名字
                    helper.setText(R.id.tv_title, title)
                            .setText(R.id.tv_name, username)
                }

                //非发起者才可转发
                if (itemType != 6) {
                    // Sponsors cannot forward their own item; for every non-goods row the icon tap
                    // is sent to the adapter's item-child click listener.
                    if (is_sponsor == 1) {
                        helper.setVisible(R.id.iv_forward, false)
                    } else helper.setVisible(R.id.iv_forward, true)
                    helper.addOnClickListener(R.id.iv_forward)
                }

                // Each bind replaces the root listener so it always refers to the current item;
                // routing reads category and board_state at tap time.
                getView<View>(R.id.ll_root).setOnClickListener {
                    var intent: Intent? = null
                    if (category == 1) {//话题
                        //ishyperlinks为2且内容是有效链接时打开H5详情
                        if (ishyperlinks == 2 && BCValidationUtil.isStringValidURL(content)) {
                            // A topic opens its content as a web page only when ishyperlinks is 2
                            // and BCValidationUtil accepts the content as a URL; other topics open
                            // the native detail screen with position and message_id.
                            intent = Intent(mContext, TopicDetailWebViewActivity::class.java)
                            intent.putExtra("url", content)
                        } else {
                            intent = Intent(mContext, TopicDetailActivity::class.java)
                            intent.putExtra("position", layoutPosition)
                            intent.putExtra("message_id", message_id)
                            intent.putExtra("isNotBack", 1)
                        }
                    } else if (category == 2) {//活动
                        // Activity rows open EventDetailActivity with layoutPosition unchanged and
                        // the item's from_gid.
                        intent = Intent(mContext, EventDetailActivity::class.java)
                        intent.putExtra("position", layoutPosition)
                        intent.putExtra("message_id", message_id)
                        intent.putExtra("from_gid", from_gid)
                        intent.putExtra("isNotBack", 1)
                    } else if (category == 5) {//牌局
                        if (board_state == 5) {//已结束
                            intent = Intent(mContext, BoardFinishActivity::class.java)
                            // Board rows pass layoutPosition - 1 as position, unlike topic and
                            // activity rows, and finished boards with board_state 5 open
                            // BoardFinishActivity instead of BoardDetailActivity.
                            intent.putExtra("position", layoutPosition - 1)
                        } else {
                            intent = Intent(mContext, BoardDetailActivity::class.java)
                            intent.putExtra("position", layoutPosition - 1)
                        }
                        intent.putExtra("message_id", message_id)
                        intent.putExtra("isNotBack", 1)
                        // comeFrom 2 and isNotBack 1 are passed the same way for both board
                        // screens.
                        intent.putExtra("comeFrom", 2)
                    } else if (category == 6) {
                        // Goods start their screen through actionStart with gmid and message_id,
                        // then return so the shared startActivity below is skipped.
                        GoodsDetailsActivity.actionStart(mContext, gmid, message_id)
                        return@setOnClickListener
                    }
                    // Reached for categories 1, 2 and 5 with the intent built in their branch.
                    mContext.startActivity(intent)
                }
            }
        }
    }
}
