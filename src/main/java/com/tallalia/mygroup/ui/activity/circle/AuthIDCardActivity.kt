/*
 * Runs the ID-card photo step of an identity check: the user picks a front and a back photo, and
 * each one is previewed, compressed and uploaded at once. The personal fields come in through the
 * launching Intent and are kept until submission. The presenter reports each upload through
 * uploadSuccessFront or uploadSuccessBack, which store the returned URL. Tapping tv_next sends the
 * fields and the two URLs to the presenter. On success, loadSuccess opens the waiting screen,
 * posts a refresh event and closes this screen.
 */
package com.tallalia.mygroup.ui.activity.circle

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import com.bumptech.glide.request.RequestOptions
import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.event.RefreshAllAuthEvent
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.imagepicker.GlideImageLoader
import com.tallalia.mygroup.imagepicker.ImagePicker
import com.tallalia.mygroup.imagepicker.bean.ImageItem
import com.tallalia.mygroup.imagepicker.ui.ImageGridActivity
import com.tallalia.mygroup.mvp.contract.AuthIDCardContract
import com.tallalia.mygroup.mvp.presenter.AuthIDCardPresenter
import com.tallalia.mygroup.utils.DialogUtil
import com.tallalia.mygroup.utils.DisplayManager
import com.tallalia.mygroup.utils.FileUtil
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.GlideRoundTransform
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_auth_idcard.*
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban

/**
 * Acts as the presenter's view: the presenter calls back into the upload, loading and error
 * methods below.
 */
class AuthIDCardActivity : BaseActivity(),View.OnClickListener,AuthIDCardContract.View {
    /**
     * Created in start and cleared in onDestroy; it holds every compress-then-upload chain, and
     * the !! in onActivityResult relies on start having already run.
     */
    private var mDisposable:CompositeDisposable?=null
    /**
     * Set only by uploadSuccessFront; it stays an empty string until an upload succeeds and is
     * passed to next as it stands.
     */
    private var imageFrontUrl="" //图片地址
    private var imageBackUrl="" //图片地址
    private var name="" //名字
    private var idNo=""
    private var card=""
    private var phone="" //手机号
    private var yzm="" //验证码
    /**
     * Backed by the "token" preference key and read on each upload call, so a changed token is
     * picked up without reopening the screen.
     */
    private  var token  by  Preference("token","")
    /**
     * Built on the first showLoading call.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this,"loading...")
    }

    /**
     * Last picker result for this side; it is sent back to the picker as "IMAGES" when that side
     * is tapped again.
     */
    var frontImage:ArrayList<ImageItem>?=null  //正面
    var backImage:ArrayList<ImageItem>?=null //反面

    /**
     * Lazy, so the first use in start creates it and attaches this view.
     */
    private val mPresenter:AuthIDCardPresenter by lazy {
        AuthIDCardPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_auth_idcard
    }

    /**
     * Only fills the labels; start reads the same extras again into the fields used for
     * submission.
     */
    override fun initData() {
        val name=intent.getStringExtra("name")?:""
        val id=intent.getStringExtra("id")?:""
        tv_name.text=name
        tv_id.text=id
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        iv_font.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
    }

    /**
     * attachView runs first so later presenter callbacks have a view; the disposable must exist
     * before any picker result arrives.
     */
    override fun start() {
        mPresenter.attachView(this)
        initImagePicker()
        mDisposable= CompositeDisposable()

        name=intent.getStringExtra("name")?:""
        idNo=intent.getStringExtra("id")?:""
        card=intent.getStringExtra("card")?:""
        phone=intent.getStringExtra("phone")?:""
        yzm=intent.getStringExtra("yzm")?:""
    }

    /**
     * Keeps only the first returned URL; an empty list leaves the earlier value in place.
     */
    override fun uploadSuccessFront(list: MutableList<String>) {
        if(list.isNotEmpty()){
            imageFrontUrl=list[0]
        }

    }

    override fun uploadSuccessBack(list: MutableList<String>) {
        if(list.isNotEmpty()){
            imageBackUrl=list[0]
        }

    }

    /**
     * The event lets other subscribers reload their auth state, and finish removes this step from
     * the back stack.
     */
    override fun loadSuccess(msg: String) {
        showToast(msg)
        startActivity(Intent(this@AuthIDCardActivity,AuthWaitingOrFailActivity::class.java))
        EventBus.getDefault().post(RefreshAllAuthEvent())
        finish()
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->finish()

            // RxPermissions emits true only when all three permissions are granted; a denial shows
            // a toast and the picker does not open.
            R.id.iv_font->{
                RxPermissions(this)
                        .request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe({
                            if (it) {

                                //打开图片选择
                                val intent1 = Intent(this, ImageGridActivity::class.java)
                                intent1.putExtra("IMAGES", frontImage) //选择过的图片
                                // Request code 1000 routes the result to the front-side branch in
                                // onActivityResult.
                                startActivityForResult(intent1, 1000)

                            }
                            else
                            {
                                showToast( "暂未授权")
                            }
                        },
                                { it ->Logger.e("onError : %s",it.toString()) },
                                {  } )
            }

            // Same flow as the front side, but it uses backImage and request code 1002.
            R.id.iv_back->{
                RxPermissions(this)
                        .request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe({
                            if (it) {

                                //打开图片选择
                                val intent1 = Intent(this, ImageGridActivity::class.java)
                                intent1.putExtra("IMAGES", backImage) //选择过的图片
                                startActivityForResult(intent1, 1002)

                            }
                            else
                            {
                                showToast( "暂未授权")
                            }
                        },
                                { it ->Logger.e("onError : %s",it.toString()) },
                                {  } )
            }
            // Sends whatever is stored now, so a side whose upload has not finished goes as an
            // empty string.
            R.id.tv_next->{
                //下一步
                mPresenter.next(name,idNo,card,phone,yzm,imageFrontUrl,imageBackUrl)
            }


        }
    }

    /**
     * Only result code 1004 is handled, and the request code picks the side. Any other result code
     * leaves the current images unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == 1004) {

            if (data != null) {
                when(requestCode){
                    1000
                    ->{
                        // Replaces the earlier selection for this side; because multi-select is
                        // off, only the first item is used below.
                        frontImage=data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                        if(frontImage!=null&& frontImage!!.size>0){
                            // Preview with centre crop and 3 dp rounded corners, converted to
                            // pixels for the transform.
                            val myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(this,DisplayManager.dip2px(3.toFloat())))
                            GlideApp.with(this).load(frontImage!![0].path).apply(myOptions).into(iv_font)

                            //压缩后上传
                            mDisposable!!.add( Flowable.just(frontImage!![0].path)
                                    .observeOn(Schedulers.io())
                                    .map { list -> Luban.with(this)
                                            .setTargetDir(FileUtil.getPath())
                                            .load(list)
                                            .ignoreBy(2048)
                                            .get()

                                    }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError { throwable -> showToast("图片压缩失败") }
                                    .onErrorResumeNext(Flowable.empty())
                                    .subscribe {
                                        // Reached only if compression succeeded. Luban ran on the
                                        // io thread, leaving files under the 2048 KB ignoreBy
                                        // threshold uncompressed. A compression error shows a
                                        // toast, and onErrorResumeNext then ends the stream empty,
                                        // so no upload starts. The stored path is switched to the
                                        // compressed file before it is uploaded.
                                        frontImage!![0].path=it[0].absolutePath
                                        val fileList:MutableList<String> =ArrayList()
                                        fileList.add(frontImage!![0].path)
                                        mPresenter.uploadFront(token,fileList[0])
                                    }
                            );

                        }

                    }


                    1002
                    ->{
                        // Back-side counterpart of the front branch: same preview, compression and
                        // upload, then uploadBack.
                        backImage=data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                        if(backImage!=null&&backImage!!.size>0){
                            val myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(this,DisplayManager.dip2px(3.toFloat())))
                            GlideApp.with(this).load(backImage!![0].path).apply(myOptions).into(iv_back)

                            //压缩后上传
                            mDisposable!!.add( Flowable.just(backImage!![0].path)
                                    .observeOn(Schedulers.io())
                                    .map { list -> Luban.with(this)
                                            .setTargetDir(FileUtil.getPath())
                                            .load(list)
                                            .ignoreBy(2048)
                                            .get()

                                    }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError { throwable -> showToast("图片压缩失败") }
                                    .onErrorResumeNext(Flowable.empty())
                                    .subscribe {
                                        // Switches the back item's path to the compressed file
                                        // before it is uploaded.
                                        backImage!![0].path=it[0].absolutePath
                                        val fileList:MutableList<String> =ArrayList()
                                        fileList.add(backImage!![0].path)
                                        mPresenter.uploadBack(token,fileList[0])
                                    }
                            );

                        }

                    }
                }


            }else{
                // A 1004 result with no data is reported instead of changing either side.
                showToast("没有数据")
            }
        }
    }

    /**
     * Sets the picker for a single image with the camera button and no cropping. It runs in start,
     * before the picker can be opened from a click.
     */
    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = false        //允许裁剪（单选才有效）
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.isMultiMode = false //是否多选
        // Output size in pixels, 1000 by 1000.
        imagePicker.outPutX = 1000//保存文件的宽度。单位像素
        imagePicker.outPutY = 1000//保存文件的高度。单位像素
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clearing disposes pending compress and upload chains, so their subscribers do not run
        // against a destroyed activity; the disposable stays reusable.
        mDisposable?.clear()
    }
}
