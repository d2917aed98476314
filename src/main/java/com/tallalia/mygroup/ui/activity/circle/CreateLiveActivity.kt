/*
 * Lets the user set up a live broadcast by entering a title of up to 50 characters, picking or
 * shooting one cover image, setting a visibility toggle and submitting through
 * CreateLivePresenter. A picked cover path goes from onActivityResult through Luban compression on
 * an io thread to mPresenter.upload. uploadSuccess then keeps the first returned URL in imagesUrl,
 * and the iv_start click commits that URL with the title, isOpen and groupId. The presenter's
 * loadData callback shows a notice dialog whose confirm button opens the anchor camera screen and
 * closes this one.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.imagepicker.GlideImageLoader
import com.tallalia.mygroup.imagepicker.ImagePicker
import com.tallalia.mygroup.imagepicker.bean.ImageItem
import com.tallalia.mygroup.imagepicker.ui.ImageGridActivity
import com.tallalia.mygroup.imagepicker.view.CropImageView
import com.tallalia.mygroup.live.xiaozhibo.anchor.TCCameraAnchorActivity
import com.tallalia.mygroup.mvp.contract.CreateLiveContract
import com.tallalia.mygroup.mvp.model.bean.CreateLiveBean
import com.tallalia.mygroup.mvp.presenter.CreateLivePresenter
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.DisplayManager
import com.tallalia.mygroup.utils.FileUtil
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.GlideRoundTransform
import com.tallalia.mygroup.widget.iosdialog.ActionSheetDialog
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_create_live.*

import top.zibin.luban.Luban

/**
 * 发起直播
 */
class CreateLiveActivity : BaseActivity(), CreateLiveContract.View, View.OnClickListener {
    //选中图片集合
    internal var images: ArrayList<ImageItem>? = null
    /**
     * Created in start() and holds the compression subscription so onDestroy can drop it.
     * onActivityResult dereferences it with !!, so start() must have run before any picker result
     * comes back.
     */
    private var mDisposable: CompositeDisposable? = null
    /**
     * Holds the uploaded cover URL. The iv_start click submits whatever is here at that moment, so
     * a commit made before uploadSuccess runs sends the initial value.
     */
    private var imagesUrl: String = ""
    /**
     * Built in initView with centre crop plus GlideRoundTransform(this, 5). onActivityResult
     * applies it with !!, so initView must have run first.
     */
    private var myOptions: RequestOptions? = null
    /**
     * These three values are backed by Preference under the given keys, each defaulting to an
     * empty string. The token is passed to upload, and avatar and username are handed to the
     * anchor screen.
     */
    private var token: String by Preference("token", "")
    private var avatar: String by Preference("avatar", "")
    private var username: String by Preference("username", "")
    /**
     * Lazy, so the presenter is created on its first use, attachView in initData.
     */
    private val mPresenter: CreateLivePresenter by lazy { CreateLivePresenter() }
    /**
     * Filled in start() from the launching intent and defaults to 0 when that extra is absent.
     */
    private var groupId: Int = 0
    //-------------------------------------------------------activity----------------------------------------------------------------------------------

    /**
     * init title bar
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        // Applies the bar settings to this activity under the tag PicAndColor, using top_view as
        // the status bar view.
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.colorPrimary)
                .fullScreen(false)
                .addTag("PicAndColor")
                .init()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_create_live
    }

    override fun initData() {
        // Attaching here lets the presenter's callbacks such as uploadSuccess, loadData and
        // showError reach this screen.
        mPresenter.attachView(this)
        // The picker singleton must be configured before the cover sheet opens ImageGridActivity.
        initImagePicker()
    }

    /**
     * init views and events
     */
    override fun initView() {
        iv_poster.setOnClickListener(this)
        iv_start.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        rl_group.setOnClickListener(this)
        myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(this, 5))
        // isOpen starts at 1, so an untouched toggle submits 1; switching it on gives 1 and off
        // gives 0.
        toggle.setOnToggleChanged { on -> isOpen = if (on) 1 else 0 }
        // 限制edittext只能输入50个字
        et_title.filters = arrayOf(InputFilter.LengthFilter(50))
        et_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, a 12-character title shows 12/50.
                tv_number.text = "${s?.length}/50"
            }

            override fun afterTextChanged(s: Editable?) {
                // Backs up the length filter. With 53 characters and the cursor at the end, it
                // deletes indices 50 to 53, leaving 50.
                if (s!!.length > 50) {
                    s.delete(50, et_title.selectionEnd)
                }
            }
        })
    }

    override fun start() {
        mDisposable = CompositeDisposable()
        // A missing group name shows as an empty label.
        val groupName = intent.getStringExtra("groupName") ?: ""
        groupId = intent.getIntExtra("groupId", 0)
        tv_group_name.text = groupName
    }

    override fun uploadSuccess(list: MutableList<String>) {
        // Only the first URL is kept because one cover is allowed; an empty list leaves imagesUrl
        // as it was.
        if (list.isNotEmpty()) {
            imagesUrl = list[0]
        }
    }

    override fun loadData(mBean: CreateLiveBean.DataBean) {
        // The dialog's confirm listener starts publishing with the user_id and room_id taken from
        // the commit result.
        DialogUtil.liveNoticeDialog(this,
                DialogInterface.OnClickListener { _, _ ->
                    startPublish(mBean.user_id, mBean.room_id)
                }).show()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    //-------------------------------------------------------method----------------------------------------------------------------------------------
    private var isOpen: Int = 1
    //开始推流
    private fun startPublish(userId: Int, roomId: Int) {
        // The title is read from et_title again at this point, and the user id is sent as a
        // string; roomId travels under the group_id key.
        val intent = Intent(this, TCCameraAnchorActivity::class.java)
        intent.putExtra("room_title", et_title.text.toString())
        intent.putExtra("user_id", userId.toString())
        intent.putExtra("user_nick", username)
        intent.putExtra("user_headpic", avatar)
        intent.putExtra("group_id", roomId)
        startActivity(intent)
        // Finishing here means that leaving the anchor screen does not return to this form.
        finish()
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            //取消
            R.id.iv_finish -> finish()
            //选择封面
            R.id.iv_poster -> {
                ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                // All three permissions are requested together, and RxPermissions
                                // emits a single true only when every one of them is granted.
                                val rxPermissions = RxPermissions(this@CreateLiveActivity)
                                rxPermissions.request(Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .subscribe({ granted ->
                                            if (granted) {
                                                // The limit is maxImgCount minus the items picked so
                                                // far: 1 before the first pick, 0 after it.
                                                ImagePicker.getInstance().selectLimit = maxImgCount - this@CreateLiveActivity.selImageList.size
                                                val intent = Intent(this@CreateLiveActivity, ImageGridActivity::class.java)
                                                intent.putExtra("TAKE", true) // 是否是直接打开相机
                                                // Request code 100 is the one onActivityResult
                                                // checks for.
                                                startActivityForResult(intent, 100)
                                            } else {
                                                showToast("暂未授权")
                                            }
                                        }, { t -> Logger.e("onError :", t.toString()) },
                                                { })
                            }
                        })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                ImagePicker.getInstance().selectLimit = maxImgCount - this@CreateLiveActivity.selImageList.size
                                val intent = Intent(this@CreateLiveActivity, ImageGridActivity::class.java)
                                startActivityForResult(intent, 100)
                            }
                        }).show()
            }
            //选择群
            R.id.rl_group -> {
                // Only the chooser is started here. groupId and tv_group_name are set solely in
                // start(), from this activity's own intent.
                startActivity(Intent(this, ChooseCommunityActivity::class.java).putExtra("type", 3))
            }
            //提交信息
            R.id.iv_start -> {
                // Sends the current title, imagesUrl, isOpen and groupId. The returned
                // CreateLiveBean.DataBean comes back through loadData.
                mPresenter.commit(et_title.text.toString(), imagesUrl, isOpen, groupId)
            }
        }
    }

    // 最大照片数量
    val maxImgCount = 1
    /**
     * Every picked item is appended here and the list is never cleared in this class.
     */
    internal var selImageList = ArrayList<ImageItem>()
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1004 with data for request 100 is handled; any other result is ignored.
        if (resultCode == 1004 && data != null && requestCode == 100) {
            images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            if (images != null) {
                selImageList.addAll(images!!)
                // The preview shows the picked file at once. The chain below then compresses that
                // same path with Luban on an io thread, using ignoreBy(2048) as its size threshold
                // and FileUtil.getPath() as the output folder. Back on the main thread, it swaps
                // images[0].path for the compressed file and uploads it with token. A compression
                // error shows a toast and ends the stream empty, so no upload is made.
                GlideApp.with(this).load(images!![0].path).apply(myOptions!!).into(iv_poster)
                //压缩
                mDisposable!!.add(Flowable.just(images!![0].path)
                        .observeOn(Schedulers.io())
                        .map { path ->
                            Luban.with(this@CreateLiveActivity).setTargetDir(FileUtil.getPath()).load(path).ignoreBy(2048).get()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { showToast("封面压缩失败，请重新选择") }
                        .onErrorResumeNext(Flowable.empty())
                        .subscribe {
                            //压缩后路径
                            images!![0].path = it[0].absolutePath
                            //上传
                            mPresenter.upload(token, images!![0].path)
                        })
            }
        }
    }

    private fun initImagePicker() {
        // The shared instance is fetched only once and then reused.
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker?.isShowCamera = true  //显示拍照按钮
        imagePicker?.isCrop = true        //允许裁剪（单选才有效）
        imagePicker?.isSaveRectangle = true  //是否按矩形区域保存
        imagePicker?.isMultiMode = false
        imagePicker?.selectLimit = maxImgCount //选中数量限制
        imagePicker?.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        // The crop frame spans the full screen width.
        imagePicker?.focusWidth = DisplayManager.screenWidth!!  //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        // Integer division truncates before multiplying, so a 1080 px width gives 1080 / 16 = 67,
        // times 9 = 603, rather than 607.5.
        imagePicker?.focusHeight = DisplayManager.screenWidth!! / 16 * 9 //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        // The saved image uses the same size as the crop frame.
        imagePicker?.outPutX = DisplayManager.screenWidth!!  //保存文件的宽度。单位像素
        imagePicker?.outPutY = DisplayManager.screenWidth!! / 16 * 9 //保存文件的高度。单位像素
    }

    /**
     * Stays null until initImagePicker stores the shared ImagePicker here.
     */
    private var imagePicker: ImagePicker? = null

    override fun onDestroy() {
        super.onDestroy()
        // A compression or upload still pending is dropped with the screen.
        mDisposable?.clear()
        // Detaching after clear() means a compression result cannot reach upload once the view is
        // gone.
        mPresenter.detachView()
    }
}
