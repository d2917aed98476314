package com.tallalia.mygroup.ui.activity.group

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import com.tallalia.mygroup.R
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.net.retrofit.RetrofitManager
import com.tallalia.mygroup.net.retrofit.RetryWithDelay
import com.tallalia.mygroup.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.mygroup.rx.SchedulerUtils
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.tallalia.mygroup.widget.iosdialog.AlertDialogIOS
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class TopicDetailWebViewActivity : BaseActivity() {

    private var url = ""
    /**
     * Only the value 1 counts as admin, and -1 is used when the "isadmin" extra is absent.
     * initData uses it to show or hide the delete icon, and the click handler checks it again
     * before opening the dialog.
     */
    private var isAdmin:Int = -1
    /**
     * This is the id sent with the delete request. It is -1 when the "message_id" extra is missing
     * and is passed on unchanged.
     */
    private var messageId = -1
    /**
     * The value is delegated to Preference under the key "token", and start sends it as the
     * "token" request header.
     */
    private var token:String by Preference("token", "")

    override fun attachLayoutRes(): Int {
        return R.layout.activity_webview_topic_detail
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
    override fun initView() {

        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
            .navigationBarDarkIcon(true, 0.2f) //原理：如果当前设备支持导航栏图标变色，会设置导航栏图标为黑色，如果当前设备不支持导航栏图标变色，会使当前导航栏加上透明度，否则不执行透明度
            .init()

        // JavaScript, DOM storage, database and file access are all turned on for the page.
        // LOAD_NO_CACHE makes each load come from the network instead of the cache.
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).settings.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
        findViewById<WebView>(R.id.webview).settings.domStorageEnabled = true // 设置适应Html5
        findViewById<WebView>(R.id.webview).settings.allowFileAccess = true
        findViewById<WebView>(R.id.webview).settings.databaseEnabled = true
        findViewById<WebView>(R.id.webview).settings.cacheMode = WebSettings.LOAD_NO_CACHE

        //设置WebChromeClient类
        findViewById<WebView>(R.id.webview).setWebChromeClient(object : WebChromeClient() {
            //设置网站title
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)

            }

            //获取网站的加载进度
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress runs from 0 to 100. At 100 the bar is hidden, and no code here makes it
                // visible again for later page loads.
                findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE//加载完网页进度条消失
                }
            }
        })

        //支付部分
        findViewById<WebView>(R.id.webview).setWebViewClient(object : WebViewClient() {
            //界面跳转会掉此方法
            override fun shouldOverrideUrlLoading(view: WebView,  url: String): Boolean {
                // This variant takes the url as a String, and its checks are repeated in the
                // WebResourceRequest variant, so a new scheme must be added to both. Returning
                // true stops the WebView from loading the url itself. If startActivity throws, for
                // example when no app handles the scheme, the exception goes to CrashReport and
                // the method falls through to return false.
                try {
                    if (url.startsWith("weixin://")) {//微信
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)

                        return true
                    } else if (url.contains("alipays://platformapi")) {//支付宝
                        // This branch matches with contains rather than startsWith, so the alipays
                        // link is caught anywhere in the url.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    } else if (url.startsWith("tel:")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    } else {
                        Logger.e("url 打印:${url} ")
                    }
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }


                return false
            }

            // This variant carries a WebResourceRequest. Because of the LOLLIPOP guard, it always
            // returns false below that API level.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (request.url.toString().startsWith("weixin://")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                            startActivity(intent)
                            return true
                        } else if (request.url.toString().contains("alipays://platformapi")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                            startActivity(intent)
                            return true
                        } else if (request.url.toString().startsWith("tel:")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                            startActivity(intent)
                            return true
                        } else {
                            Logger.e("url 打印:${request.url} ")
                        }
                    }
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }


                return false
            }
        })


        //关闭当前界面
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener {
            finish()
        }
        //删除当前帖子
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // The same isAdmin == 1 rule that sets the icon's visibility in initData also guards
            // the confirm dialog here.
            if (isAdmin == 1){
                AlertDialogIOS(this).builder()
                    .setTitle("是否删除？")
                    .setMsg("")
                    .setPositiveButton("确定") {
                        delete(messageId)
                    }
                    .setNegativeButton("取消") {
                    }.show()
            }else{
                showToast("您没有删除权限")
            }
        }

    }

    /**
     * 删除帖子
     */
    fun delete(messageId:Int){
        // A response with code 0 counts as success. Any other code shows the server's msg, and a
        // thrown error goes to ApiErrorHelper with the application context. retryWhen hands
        // failures to RetryWithDelay, which decides whether to resubscribe.
        deleteTopic(messageId).retryWhen(RetryWithDelay())
            .subscribe(Consumer { results ->
                if (results.code == 0) run {
                    deleteSuccess()
                }else{
                    showToast(results.msg)
                }
            }, Consumer<Throwable> { t ->
                ApiErrorHelper.handleCommonError(App.context, t)
            })
    }

    private fun deleteTopic(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.deleteTopic(message_id)
            .compose(SchedulerUtils.ioToMain())
    }

    private fun deleteSuccess() {
        showToast("已删除")
        finish()

    }

    override fun initData() {
        // A missing "url" extra leaves url empty, and start still passes it to loadUrl.
        url = intent.getStringExtra("url")?:""
        isAdmin = intent.getIntExtra("isadmin", -1)
        messageId = intent.getIntExtra("message_id", -1)

        if (isAdmin == 1){
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
        }else {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        }

    }

    override fun start() {
        // 传入token和版本号
        val extraHeaders = HashMap<String, String>()
        // These headers go only with this first load. loadUrl does not add its extra headers to
        // links the page follows later.
        extraHeaders.put("token", token)
        extraHeaders.put("v", "1.1.0")
        findViewById<WebView>(R.id.webview).loadUrl(url,extraHeaders)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webview).canGoBack()) {   //表示按返回键
            // 时的操作
            // 监听到返回按钮点击事件
            val url = findViewById<WebView>(R.id.webview).url.toString()
            // copyBackForwardList is a snapshot taken before goBack, so its currentIndex still
            // points at the page being left. Example: history [A, B, B] at index 2 with url B; one
            // goBack reaches B, entry 1 equals B, so a second goBack lands on A. canGoBack makes
            // sure that currentIndex - 1 is at least 0.
            val history = findViewById<WebView>(R.id.webview).copyBackForwardList()
            findViewById<WebView>(R.id.webview).goBack()     //后退
            if(history.getItemAtIndex(history.currentIndex - 1)?.url == url){  //判断当前页面是不是因为重定向后的页面，即原始页，如果是goBack两次
                findViewById<WebView>(R.id.webview).goBack()
            }
            return true   //已处理
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When there is no history left, Back finishes the activity but still returns false.
            // Other keys also return false without reaching super.onKeyDown.
            finish()
        }
        return false
    }

    /**
     * 接收回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result is forwarded to the UMeng share SDK so it can deliver the outcome of a share
        // started from this activity.
        val shareAPI: UMShareAPI = UMShareAPI.get(this)
        shareAPI.onActivityResult(requestCode, resultCode, data)

    }

    //分享回调
    private val umShareListener = object : UMShareListener {
        /**
         * 分享开始的回调
         * @param p0 平台名称
         */
        override fun onStart(p0: SHARE_MEDIA?) {
        }

        /**
         * 分享成功的回调
         * @param p0 平台名称
         */
        override fun onResult(p0: SHARE_MEDIA?) {
            // Each share outcome is reported to the user as a toast, and onStart does nothing.
            showToast("分享成功")
        }

        /**
         * 分享失败的回调
         * @param p0 平台名称
         * @param p1 错误原因
         */
        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            showToast("分享失败")
        }

        /**
         * 分享取消的回调
         * @param p0 平台名称
         */
        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")
        }
    }
}
