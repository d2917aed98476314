/*
 * Shows one topic, fetched by the message id passed in the intent, with an image banner, a
 * read-only rich-text body, a like list and a paged list of opinion comments, and acts as the View
 * for DetailPresenter. initData reads the intent extras and sizes the banner. initView attaches
 * the presenter and wires the listeners, and start requests the detail and the first page of
 * comments. The presenter callbacks loadDetailInfo, loadOptionsComment and showMessageAndRefresh
 * fill the shared fields and views, and the share, delete, like and comment handlers later read
 * those fields. On destroy it posts the comment total and like count over EventBus, so the screen
 * that opened it can update its row.
 */
@file:Suppress("ACCIDENTAL_OVERRIDE") // Context.getUserId(), hidden in the SDK, is public in the android-all jar we compile against

package com.tallalia.mygroup.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView.HitTestResult
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.RefreshCommentListEvent
import com.tallalia.mygroup.event.RefreshMainCommentAndZanEvent
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.mvp.contract.DetailContract
import com.tallalia.mygroup.mvp.model.DoAuditsBean
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.CommentBean
import com.tallalia.mygroup.mvp.model.bean.CommentsBean
import com.tallalia.mygroup.mvp.model.bean.DetailBean
import com.tallalia.mygroup.mvp.model.bean.EventDetailBean
import com.tallalia.mygroup.mvp.model.bean.EventSignedMemberListBean
import com.tallalia.mygroup.mvp.model.bean.OptionsBean
import com.tallalia.mygroup.mvp.presenter.DetailPresenter
import com.tallalia.mygroup.richtext.TopicCommentRichTextActivity
import com.tallalia.mygroup.ui.adapter.OptionsCommentAdapter
import com.tallalia.mygroup.utils.CommonUtil
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.DisplayManager
import com.tallalia.mygroup.utils.FileUtil
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.banner.GlideImageLoader
import com.tallalia.mygroup.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.lxj.xpopup.photoview.PhotoView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.wanglu.photoviewerlibrary.PhotoViewer
import com.youth.banner.listener.OnBannerListener

import java.io.File

import kotlinx.android.synthetic.main.activity_detail_topic.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * useEventBus returning true is what lets refreshCommentListEvent receive events. The plain field
 * initializers at the bottom of the class run during construction, before any lifecycle method,
 * while mAdapter, linearLayoutManager and mPresenter are created lazily on first access.
 */
class TopicDetailActivity : BaseActivity(), View.OnClickListener, DetailContract.View {


    override fun useEventBus(): Boolean = true

    override fun attachLayoutRes(): Int = R.layout.activity_detail_topic

    /**
     * Runs the base bar setup first and then overrides it for this screen, using top_view as the
     * status bar placeholder so that the content starts below the status bar.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.colorPrimary)
                .fullScreen(false) //有导航栏的情况下,activity全屏显示,也就是activity最下面被导航栏覆盖,不写默认非全屏
                .addTag("PicAndColor") //给上面参数打一个标记 作用: 如果导航栏/状态栏 修改了参数 又不像重新走整个流程 就可以通过tag 再取出之前的缓存configuration 只改需要修该的地方
                .init()
    }

    override fun initData() {
        val isnotBack = intent.getIntExtra("isNotBack", 0)
        comeFrom = intent.getIntExtra("comeFrom", 0)
        // A caller that passes isNotBack = 1 gets a transparent window background and no
        // swipe-back gesture; any other value, including a missing extra, keeps both.
        if (isnotBack == 1) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            setSwipeBackEnable(false)
        }
        // Both default to -1 when the extra is missing. messageId goes into every presenter
        // request, and position is only echoed back in the onDestroy event.
        messageId = intent.getIntExtra("message_id", -1)
        position = intent.getIntExtra("position", -1)
        // The !! throws if DisplayManager has no screen width yet. The height is a 16:9 integer
        // division, so a width of 1080 gives 1080 * 9 / 16 = 607. The banner and iv_anim get the
        // same size, so the first image loaded into iv_anim covers exactly the banner area.
        val mWidth = DisplayManager.screenWidth!!//获取到屏幕的宽度
        val mHeight = mWidth * 9 / 16
        val photoParams = banner.layoutParams as RelativeLayout.LayoutParams
        photoParams.width = mWidth
        photoParams.height = mHeight
        banner.layoutParams = photoParams
        val imageParams = iv_anim.layoutParams as RelativeLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mHeight
        iv_anim.layoutParams = imageParams
    }

    override fun initView() {
        // The presenter callbacks target this view, so attaching must happen before start() or any
        // listener can issue a presenter request.
        mPresenter.attachView(this)//最先执行这一行代码
        banner.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        iv_delete.setOnClickListener(this)
        tv_comment.setOnClickListener(this) //发表评论
        iv_zan.setOnClickListener(this) //点赞
        iv_more.setOnClickListener(this) //分享按钮
        tv_see.setOnClickListener(this)
        recyclerView.isFocusable = false
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        // Binding the adapter to the RecyclerView comes before setEmptyView, because setEmptyView
        // with a layout id inflates against the bound RecyclerView.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.setEmptyView(R.layout.empty_comment)
        mAdapter.setOnItemClickListener(onItemClickListener) //查看见解详情
        mAdapter.setOnItemLongClickListener(onItemLongClickListener)
        mAdapter.setOnItemChildClickListener(onItemChildClickListener) //点击删除自己的评论

        // Long-pressing the rich-text body only opens a full-screen image viewer when the hit test
        // reports an image. For those hit types the extra field holds the image URL, which is
        // loaded into a zoomable PhotoView.
        editor.setOnLongClickListener(View.OnLongClickListener {
            val hitTestResult = editor.hitTestResult
            if (hitTestResult.type == HitTestResult.IMAGE_TYPE || hitTestResult.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // 获取图片的路径
                val pic = hitTestResult.extra
                val dialogView: View = View.inflate(this, R.layout.dialog_big_album, null)
                val tvName: TextView = dialogView.findViewById<View>(R.id.tv_name) as TextView
                val textview1: TextView = dialogView.findViewById<View>(R.id.textview1) as TextView
                val textview2: TextView = dialogView.findViewById<View>(R.id.textview2) as TextView
                val ivFinish: ImageView = dialogView.findViewById<View>(R.id.iv_del) as ImageView
                val ivImg: PhotoView = dialogView.findViewById<View>(R.id.img) as PhotoView
                val ivSave: ImageView = dialogView.findViewById<View>(R.id.iv_save) as ImageView
                tvName.visibility = View.GONE
                textview1.visibility = View.GONE
                textview2.visibility = View.GONE
                GlideApp.with(this@TopicDetailActivity)
                        .load(pic)
                        .into(ivImg)
                val alertDialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(dialogView)
                alertDialog.setContentView(dialogView)
                CommonUtil.setDialogHeightAndWidth(alertDialog, this@TopicDetailActivity)
                val window = alertDialog.window
                // This runs after CommonUtil.setDialogHeightAndWidth, so the final window size is
                // MATCH_PARENT in both directions.
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window?.setGravity(Gravity.CENTER)
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
                ivFinish.setOnClickListener { alertDialog.dismiss() }
                ivSave.setOnClickListener {
                    // Saving asks for both storage permissions first. On grant, it downloads on a
                    // new thread because Glide's downloadOnly(...).get() blocks. It copies the
                    // cached file to the app folder under a name taken from the current
                    // millisecond timestamp, then goes back to the UI thread to insert the copy
                    // into the album. A denial only shows a toast, and a permission stream error
                    // is only logged.
                    val rxPermissions = RxPermissions(this@TopicDetailActivity)
                    rxPermissions
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe({ granted ->
                                if (granted) {
                                    showToast("下载中...")
                                    //启动线程下载图片 保存 通知 更新
                                    Thread(Runnable {
                                        try {
                                            val file = GlideApp.with(this@TopicDetailActivity)
                                                    .load(pic)
                                                    .downloadOnly(300, 300).get()

                                            // The name is FileUtil.getPath() followed by epoch
                                            // milliseconds with no extension, so two saves in
                                            // different milliseconds never share a path.
                                            val downloadUrl = FileUtil.getPath() + System.currentTimeMillis()
                                            FileUtil.copy(file, File(downloadUrl))

                                            runOnUiThread {
                                                if (CommonUtil.saveImageToAlbum(this@TopicDetailActivity, downloadUrl)) {
                                                    showToast("已存入相册")
                                                } else {
                                                    showToast("保存失败, 请重试")
                                                }
                                            }
                                        } catch (e: Exception) {
                                            showToast("保存失败, 请重试")
                                            CrashReport.postCatchedException(e)
                                        }
                                    }).start()
                                } else {
                                    showToast("获取文件夹权限失败")
                                }
                            }) { throwable -> Logger.e("onError :%s", throwable.toString()) }
                }
            }

            // Returns true for every long press, images or not, so the WebView's own long-press
            // handling never runs.
            true
        })
    }

    override fun start() {
        // The body is display-only. The detail and page 1 of the comments are requested
        // separately, and their results arrive through loadDetailInfo and loadOptionsComment.
        editor.setInputEnabled(false)
        mPresenter.getDetailInfo(messageId)
        mPresenter.options(messageId, 1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                // On Lollipop and later, finishAfterTransition runs the enter transition in
                // reverse before closing; older versions just finish. onBackPressed repeats this
                // branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition()
                } else {
                    finish()
                }
            }
            R.id.iv_delete -> {
                // isAdmin is only set by loadDetailInfo, so until the detail arrives it stays 0
                // and the delete button shows the no-permission toast.
                if (isAdmin == 1) {
                    mPresenter.deleteTopic(messageId)
                } else {
                    showToast("您没有删除权限")
                }
            }
            R.id.tv_comment -> {
                // title is sent as loaded so far; it is still empty if the detail has not arrived.
                startActivity(Intent(this, TopicCommentRichTextActivity::class.java).putExtra("message_id", messageId).putExtra("title", title))
            }
            R.id.iv_zan -> {
                mPresenter.zan(messageId)
            }
            // Builds a bottom share sheet each time it is tapped. tv_report and tv_download are
            // cast as nullable, so a sheet layout without them simply leaves those actions
            // unwired.
            R.id.iv_more -> {
                //分享
                val dialogView: View = View.inflate(this, R.layout.dialog_detail_share, null)
                val tvWeixin: TextView = dialogView.findViewById<View>(R.id.tv_weixin) as TextView
                val tvCircle: TextView = dialogView.findViewById<View>(R.id.tv_circle) as TextView
                val tvWeibo: TextView = dialogView.findViewById<View>(R.id.tv_weibo) as TextView
                val tvReport: TextView? = dialogView.findViewById<View>(R.id.tv_report) as TextView?
                val tvDownload: TextView? = dialogView.findViewById<View>(R.id.tv_download) as TextView?
                val tvDD: TextView = dialogView.findViewById<View>(R.id.tv_dd) as TextView
                val line: View = dialogView.findViewById<View>(R.id.line)

                // This layout's tv_dd share row is shown and its separator line hidden for this
                // screen.
                tvDD.visibility = View.VISIBLE
                line.visibility = View.GONE
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(dialogView)
                dialog.setContentView(dialogView)
                CommonUtil.setDialogWidth(dialog, this)
                val window = dialog.window
                window?.setGravity(Gravity.BOTTOM)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()


                // The share payload is fixed when the sheet opens, from shareUrl, title and labels
                // as set by loadDetailInfo. Each platform row calls mPresenter.share right after
                // starting the share, without waiting for umShareListener's outcome. The share
                // rows leave the sheet open.
                val web = UMWeb(shareUrl)//连接地址
                web.title = title//标题
                web.description = "来自：$labels"//描述
                tvWeixin.setOnClickListener {
                    ShareAction(this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                    mPresenter.share(messageId)
                }

                tvCircle.setOnClickListener {
                    ShareAction(this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                    mPresenter.share(messageId)
                }

                tvWeibo.setOnClickListener {
                    ShareAction(this)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                    mPresenter.share(messageId)
                }

                tvDD.setOnClickListener {
                    ShareAction(this)
                            .setPlatform(SHARE_MEDIA.DINGTALK)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                    mPresenter.share(messageId)
                }

                // Reporting dismisses the sheet right away and leaves the result to the presenter.
                tvReport?.setOnClickListener {
                    mPresenter.report(messageId)
                    dialog.dismiss()
                }

                //下载保存
                tvDownload?.setOnClickListener {
                    //申请权限
                    val rxPermissions = RxPermissions(this@TopicDetailActivity)
                    // Follows the same permission, download, copy and album steps as the image
                    // save in initView, but targets the QR image: qrCode appended to the media
                    // host, fetched at 296 x 296.
                    rxPermissions
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe({ granted ->
                                if (granted) {
                                    Thread(Runnable {
                                        try {
                                            val file = GlideApp.with(this@TopicDetailActivity)
                                                    .load("https://media.topics.example/$qrCode")
                                                    .downloadOnly(296, 296).get()

                                            val downloadUrl = FileUtil.getPath() + System.currentTimeMillis()
                                            FileUtil.copy(file, File(downloadUrl))

                                            runOnUiThread {
                                                if (CommonUtil.saveImageToAlbum(this@TopicDetailActivity, downloadUrl)) {
                                                    showToast("已存入相册")
                                                } else {
                                                    showToast("保存失败, 请重试")
                                                }
                                            }
                                        } catch (e: Exception) {
                                            showToast("保存失败, 请重试")
                                            CrashReport.postCatchedException(e)
                                        }
                                    }).start()
                                } else {
                                    showToast("获取文件夹权限失败")
                                }
                            }) { throwable -> Logger.e("onError :%s", throwable.toString()) }

                    // The dismiss runs as soon as the permission request is subscribed, so the
                    // prompt and the download continue after the sheet has closed.
                    dialog.dismiss()
                }

            }
            //浏览器打开
            R.id.tv_open -> {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val url = Uri.parse(shareUrl)
                intent.data = url
                startActivity(intent)
            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * The event, member-list and audit callbacks of DetailContract.View have no effect on this
     * screen.
     */
    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {

    }

    override fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean) {

    }

    override fun showMemberLoading() {
    }

    override fun hideMemberLoading() {
    }

    override fun showMemberError(errorMsg: String) {
    }

    override fun loadAudits(status: DoAuditsBean.DataBean) {
    }

    override fun loadAuditsError(msg: String) {
    }

    /**
     * Finishing here still goes through onDestroy, so the opener receives the refresh event for
     * the deleted topic.
     */
    override fun deleteSucceed(msg: String) {
        showToast("已删除")
        finish()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun loadError(msg: String) {
        showToast(msg)
    }

    override fun loadDetailComment(mBean: CommentsBean.DataBean) {

    }

    @SuppressLint("SetTextI18n")
    override fun loadDetailInfo(mBean: DetailBean.DataBean) {

        // Only the first image goes into iv_anim, sized in initData to match the banner. Every
        // image is then appended to imageList with the media host prefix and handed to the banner.
        if (mBean.images.size > 0 ) {
            GlideApp.with(this@TopicDetailActivity).load("https://media.topics.example/" + mBean.images[0].url)
                    .into(iv_anim)
        }

        for (i in mBean.images) {
            imageList.add("https://media.topics.example/" + i.url)
        }
        banner.visibility = View.VISIBLE
        banner.setImageLoader(GlideImageLoader()).setImages(imageList).start()
        banner.setOnBannerListener(object : OnBannerListener {
            // position is the banner's page index, which matches imageList's order, so the viewer
            // opens the image that was clicked. The interface supplies Glide as the viewer's
            // loader.
            override fun OnBannerClick(position: Int) {
                //查看大图逻辑
                PhotoViewer.setClickSingleImg(imageList[position], banner)
                        .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                            override fun show(iv: ImageView, url: String) {
                                GlideApp.with(iv.context).load(url).into(iv)
                            }
                        })//自定义图片加载
                        .start(this@TopicDetailActivity)
            }
        })


        // These fields outlive this callback. The share sheet reads shareUrl, title, labels and
        // qrCode, the comment screens read title, and the delete button reads isAdmin.
        shareUrl = "https://media.topics.example/" + mBean.shareurl
        title = mBean.title
        labels = mBean.labels
        content = mBean.content
        avatar = mBean.avatar
        time = mBean.createtime.toString()
        isAdmin = mBean.isadmin
        //二维码分享地址
        qrCode = mBean.qrcode

        tv_title.text = title
        tv_views.text = mBean.views.toString()
        GlideApp.with(this@TopicDetailActivity).load("https://media.topics.example/" + avatar).into(civ_avatar)
        authorName = mBean.username
        tv_name.text = authorName
        // createtime is kept as text in time and parsed back to a Long for formatting.
        tv_time.text = CommonUtil.unixTimeToDate(time.toLong())



        // A non-empty label is shown with a leading hash; an empty label hides the tag view
        // entirely.
        if (labels.isNotEmpty()) {
            tv_lable.text = "#  $labels"
        } else {
            tv_lable.text = ""
            tv_lable.visibility = View.GONE
        }

        editor.html = content

        // zanList is seeded from the server list here. From then on showMessageAndRefresh edits it
        // locally, and onDestroy reports its size.
        if (mBean.zanlist.size > 0) {
            praise.visibility = View.VISIBLE
            praise.datas = mBean.zanlist
            zanList.addAll(mBean.zanlist)
            view1.visibility = View.VISIBLE
        } else {
            praise.visibility = View.GONE
            view1.visibility = View.GONE
        }

        // iszan 0 means the current user has not liked the topic and gets the plain icon; any
        // other value gets the highlighted icon.
        if (mBean.iszan == 0) {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan))
        } else {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow))
        }

        if (mBean.is_identified == 1){
            iv_identified.visibility = View.VISIBLE
        } else {
            iv_identified.visibility = View.GONE
        }

    }

    override fun signBoardResult(result: BaseBean) {
    }

    /**
     * 点赞/取消点赞后 刷新点赞列表
     */
    override fun showMessageAndRefresh(msg: String, zan: Int) {
        // Works out the new like list locally instead of reloading it. The current user's name and
        // id come from the stored preferences. When zan is non-zero, the user is appended only if
        // no entry already has their userId, so a repeated like adds no duplicate. When zan is 0,
        // every entry with that userId is removed. Example: a list of users 5 and 7, userId 7 and
        // zan 0 leaves only user 5, and the praise row stays visible.
        showToast(msg)
        val mBean: DetailBean.DataBean.ZanlistBean = DetailBean.DataBean.ZanlistBean()
        mBean.username = username
        mBean.user_id = userId
        removeList.clear()
        removeZanList.clear()
        removeList.add(mBean)
        //非0已点赞, 0未点赞
        if (zan != 0) {
            var isAdd = false
            //重复点击 不增加点赞列表里的人
            for (i in zanList) {
                if (i.user_id == userId) {
                    isAdd = true
                    break
                }
            }

            if (!isAdd) {
                zanList.add(mBean)
                iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow))
            }
        } else {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan))
            //移除点赞列表改变后的数据集合
            for (i in zanList) {
                if (i.user_id == userId) {
                    removeZanList.add(i)
                }
            }
        }

        //移除当前集合
        zanList.removeAll(removeZanList)

        praise.datas = zanList

        if (zanList.size > 0) {
            praise.visibility = View.VISIBLE
            view1.visibility = View.VISIBLE
        } else {
            praise.visibility = View.GONE
            view1.visibility = View.GONE
        }
    }

    override fun loadOptionsComment(mBean: OptionsBean.DataBean) {
        // total is the server's opinion count and replySum its reply count. Both are kept so that
        // delOptionSuccess and addComment can adjust them without a reload.
        tv_commentsize.text = "见解区  (" + mBean.total + ")"
        replySum = mBean.commentsum
        total = mBean.total //传递过来的 见解数量
        Logger.e("详情打印: 评论成功后见解数${total}")
        // A refresh replaces the rows: commentList, which the adapter was built over, is cleared
        // and refilled in place before notifying. Load-more appends through the adapter instead.
        if (isRefresh) {
            commentList.clear()
            commentList.addAll(mBean.optionlist)
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(mBean.optionlist)
        }
        // When there is no more data, loadMoreEnd(isRefresh) hides the load-more footer if this
        // was a first-page refresh, and shows the end state after a later page. Otherwise
        // loadMoreComplete re-arms paging.
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    /**
     * 删除自己回答的评论 刷新列表
     */
    override fun delOptionSuccess(position: Int, replyNum: Int) {
        // A negative position is ignored. Otherwise the count drops by one and replySum by the
        // deleted opinion's replies, so a total of 5 becomes 4 in the header. Any exception, such
        // as an index no longer in range, goes to the crash reporter instead of crashing the
        // screen.
        if (position >= 0) {
            try {
                total--
                replySum -= replyNum
                tv_commentsize.text = "见解区  ($total)"
                commentList.removeAt(position)
                mAdapter.notifyItemRemoved(position)
                mAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }

        }
    }

    /**
     * Appends the new opinion locally at the end of the loaded list and bumps total, with no
     * reload. The numeric id and time from CommentBean are converted with toInt. Clearing
     * commentText empties the reply draft kept by showCommentDialog.
     */
    override fun addComment(mBean: CommentBean.DataBean) {
        total++
        showToast("见解发布成功")
        //添加到list集合里
        val bean: OptionsBean.DataBean.OptionlistBean = OptionsBean.DataBean.OptionlistBean()
        bean.content = mBean.content
        bean.username = mBean.username
        bean.comment_id = mBean.comment_id.toInt()
        bean.createtime = mBean.createtime.toInt()
        bean.avatar = mBean.avatar
        bean.ismaster = mBean.ismaster

        commentList.add(bean)
        mAdapter.notifyItemInserted(commentList.size - 1)
        commentText = ""
        tv_commentsize.text = "见解区  ($total)"
    }

    /**
     * 回复消息
     */
    private fun showCommentDialog(commentId: Int, username: String) {

        // Opens a bottom reply dialog for one comment. commentText is a draft shared by every
        // reply target: it is restored into the box, and every edit writes it back, so closing and
        // reopening keeps the text. The counter turns red past 10000 characters, but sending is
        // not blocked by length.
        val dialogView: View = View.inflate(this, R.layout.dialog_comment, null)
        val tvTitle: TextView = dialogView.findViewById<View>(R.id.tv_title) as TextView
        val etComment: EditText = dialogView.findViewById<View>(R.id.et_comment) as EditText
        val tvNumber: TextView = dialogView.findViewById<View>(R.id.tv_number) as TextView
        val btnSend: Button = dialogView.findViewById<View>(R.id.btn_send) as Button

        if (etComment.text.length > 10000) {
            tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tvNumber.setTextColor(resources.getColor(R.color.color_99))
        }

        tvTitle.text = "见解"
        etComment.hint = "您只能发表一次见解哦～"
        tvNumber.text = "${etComment.text.length}/10000"
        etComment.setText(commentText)

        val alertDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(dialogView)
        alertDialog.setContentView(dialogView)
        CommonUtil.setDialogWidth(alertDialog, this)
        val window = alertDialog.window
        window!!.setGravity(Gravity.BOTTOM)
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()//显示对话框

        // A non-empty username replaces the generic hint with a reply-to hint.
        if (username.isNotEmpty()) {
            etComment.hint = "回复$username:"
        }


        // The counter is set again from commentText, because the earlier count was read before the
        // draft was put into the box.
        tvNumber.text = "${commentText.length}/10000"

        // The cursor goes to the end of the restored draft; this index is valid because the box
        // text is commentText.
        etComment.setSelection(commentText.length)//把光标设置到内容末尾
        etComment.requestFocus()
        etComment.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //超出字数限制时数字变红
                if (s.length > 10000) {
                    tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
                } else {
                    tvNumber.setTextColor(resources.getColor(R.color.color_99))
                }
                tvNumber.text = "${s.length}/10000"
                commentText = etComment.text.toString()
            }

            override fun beforeTextChanged(
                    s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Sends the box text with this topic's messageId and the chosen commentId, then closes the
        // dialog. The outcome arrives through presenter callbacks.
        btnSend.setOnClickListener {
            Logger.e("回复消息: $messageId....$commentId....$username")
            mPresenter.comment(messageId, commentId, etComment.text.toString())
            alertDialog.dismiss()
        }
    }


    /**
     * The banner auto-scrolls only while the activity is visible; onStop pauses it.
     */
    override fun onStart() {
        super.onStart()
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        } else {
            finish()
        }
    }

    /**
     * Posts the caller's comeFrom and position along with the current opinion total and like
     * count, so the list that opened this screen can update that row without a reload.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.e("详情打印:见解数=${total} ..  点赞数=${zanList.size}")
        EventBus.getDefault().post(RefreshMainCommentAndZanEvent(comeFrom, position, total, zanList.size))
    }

    /**
     * 回到页面时重新加载第一页见解
     */
    override fun onResume() {
        // Every return to the screen resets paging and reloads page 1, so opinions added or
        // deleted on other screens show up. With isRefresh true, the result replaces the list.
        super.onResume()
        isRefresh = true
        page = 1
        mPresenter.options(messageId, page)
    }

    /**
     * 上拉加载更多
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Load-more turns off refresh mode before advancing the page, so the next
        // loadOptionsComment appends rather than replacing.
        isRefresh = false
        page++
        mPresenter.options(messageId, page)
    }


    /**
     * 删除自己评论的观点
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        val id = view.id
        // Deleting is offered only when the row has ismaster, isowner or issponsor equal to 1; for
        // other rows the tap does nothing. After confirmation, the row's id, position and reply
        // count go to delOption, and delOptionSuccess later takes a position and a reply count.
        // The reply action instead opens the draft dialog aimed at that comment.
        when (id) {
            R.id.iv_del -> if (commentList[position].ismaster == 1 || commentList[position].isowner == 1 || commentList[position].issponsor == 1) {
                DialogUtil.getConfirmDialog(this, "确定删除该见解？") { dialog, which -> mPresenter.delOption(commentList[position].comment_id, position, commentList[position].commentcount) }.show()
            }
            R.id.tv_reply -> showCommentDialog(commentList[position].comment_id, commentList[position].username)
        }
    }

    /**
     * Gives long press the same permission check and confirm-delete flow as the delete icon, and
     * always consumes the long press.
     */
    private val onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, _, position ->
        if (commentList[position].ismaster == 1 || commentList[position].isowner == 1 || commentList[position].issponsor == 1) {
            DialogUtil.getConfirmDialog(this, "确定删除该见解？") { dialog, which -> mPresenter.delOption(commentList[position].comment_id, position, commentList[position].commentcount) }.show()
        }
        true
    }

    //查看见解详情
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        startActivity(Intent(this@TopicDetailActivity, TopicCommentDetailActivity::class.java)
                .putExtra("position", position)
                .putExtra("message_id", messageId)
                .putExtra("avatar", commentList[position].avatar)
                .putExtra("username", commentList[position].username)
                .putExtra("time", commentList[position].createtime.toString())
                .putExtra("content", commentList[position].content)
                .putExtra("title", title)
                .putExtra("commentId", commentList[position].comment_id)
                .putExtra("is_identified", commentList[position].is_identified)
        )
    }


    /**
     * Forwards activity results to the share SDK, which uses them to finish shares returned from
     * other apps and to fire umShareListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Only toasts the outcome; the server-side share count is reported separately when the share
     * starts.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {
        }

        override fun onResult(p0: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            showToast("分享失败")
        }

    }


    /**
     * 刷新发表见解列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCommentListEvent(event: RefreshCommentListEvent) {
        // Re-requests page 1 of opinions whenever another screen posts RefreshCommentListEvent.
        // The event arrives on the main thread.
        mPresenter.options(messageId, 1)
    }


    /**
     * comeFrom comes from the intent and is echoed back in the onDestroy event. isAdmin gates
     * delete. replySum and total are the counters adjusted by the add and delete callbacks.
     */
    private var comeFrom = 0
    private var isAdmin = 0
    private var replySum = 0
    private var total = 0
    /**
     * Delegated to stored preferences under these keys, defaulting to an empty name and id 0.
     * showMessageAndRefresh uses them to find the current user in the like list.
     */
    private var username by Preference("username", "")
    private var userId by Preference("userId", 0)
    private var imageList = ArrayList<String>()
    private var zanList = ArrayList<DetailBean.DataBean.ZanlistBean>()
    private val removeZanList = ArrayList<DetailBean.DataBean.ZanlistBean>()
    private val removeList = ArrayList<DetailBean.DataBean.ZanlistBean>()
    /**
     * The backing list handed to the adapter. Row callbacks index into it with the adapter
     * position, so it must stay in step with the adapter.
     */
    internal var commentList: ArrayList<OptionsBean.DataBean.OptionlistBean> = ArrayList()
    private var messageId = -1
    private var position = -1
    /**
     * The unsent reply text that is shared across reply dialogs; addComment clears it.
     */
    private var commentText = ""
    private var shareUrl = "" //分享连接
    private var title = "" //帖子title
    private var labels = "" //帖子标签
    private var content = ""  //帖子内容
    private var avatar = "" //头像
    private var time = ""
    internal var qrCode = "" //二维码

    private var authorName = ""


    /**
     * Created on first access in initView, over commentList, with item_comment as the row layout.
     */
    private val mAdapter: OptionsCommentAdapter by lazy {
        OptionsCommentAdapter(commentList, R.layout.item_comment)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    internal val mPresenter: DetailPresenter by lazy {
        DetailPresenter()
    }
    /**
     * Paging state: isRefresh selects replace or append in loadOptionsComment, and page is the
     * last requested page, reset to 1 by onResume.
     */
    private var isRefresh = true
    private var page = 1


}
