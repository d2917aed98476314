/*
 * Shows one WebView whose title, URL, request headers and JavaScript bridge all depend on the
 * integer "type" extra. initData reads type and groupId and picks a fixed title. initView sets up
 * the WebView, its progress, title and URL-routing clients, and registers at most one bridge
 * object under the name "android". start then loads the page for that type, so type must be set
 * before both of those run. Each bridge method runs on the WebView's JavaScript thread and
 * switches to the UI thread through runOnUiThread before it touches views or starts screens; share
 * results come back through umShareListener and onActivityResult.
 */
@file:Suppress("ACCIDENTAL_OVERRIDE") // Context.getUserId(), hidden in the SDK, is public in the android-all jar we compile against

package com.tallalia.mygroup.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.tallalia.mygroup.R
import com.tallalia.mygroup.base.BaseActivity
import com.tallalia.mygroup.glide.GlideApp
import com.tallalia.mygroup.utils.CommonUtil
import com.tallalia.mygroup.utils.FileUtil
import com.tallalia.mygroup.utils.Preference
import com.tallalia.mygroup.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import java.io.File

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : BaseActivity(){

    // The default -1 matches no branch of the three when blocks, so without the extra there is no
    // fixed title, no bridge and no page load.
    private var type : Int = -1
    // Backed by Preference under the key "token" with an empty default; it is read each time start
    // builds a header map or a URL.
    private var token : String by Preference("token", "")
    private var userId : Int by Preference("userId", 0)
    // Used only by the type 10 URL; the type 12 branch reads the same extra again into a local
    // variable.
    private var groupId : Int = 0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_webview
    }

    override fun initData() {
        type = intent.getIntExtra("type", -1)
        groupId = intent.getIntExtra("groupId", 0)

        // Types 5, 9, 10 and 11 get no title here, and onReceivedTitle later replaces any title
        // set here with the page's own title.
        when(type){
            1 -> tv_title.text = "用户协议"
            2 -> tv_title.text = "社群规则"
            3 -> tv_title.text = "单价说明"
            4 -> tv_title.text = "服务升级"
            6 -> tv_title.text = "脉群使用手册"
            7 -> tv_title.text = "去支付"
            8 -> tv_title.text = "会员商城"
            12-> tv_title.text = "社群详情"
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(R.id.view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()

        //WebSettings设置
        webview.settings.javaScriptEnabled = true
        webview.settings.javaScriptCanOpenWindowsAutomatically = true

        // DOM storage and the database API are enabled so that pages can keep local state;
        // allowFileAccess also lets the WebView open file URLs.
        webview.settings.domStorageEnabled = true
        webview.settings.allowFileAccess = true
        webview.settings.databaseEnabled = true

        webview.settings.useWideViewPort = true
        webview.settings.loadWithOverviewMode = true
        // LOAD_NO_CACHE makes every load go to the network and ignore cached copies.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        //WebChromeClient处理进度、标题
        webview.webChromeClient = object : WebChromeClient(){
            override fun onProgressChanged(view: WebView, progress: Int) {
                progressBar.progress = progress
                // Once the bar is hidden at 100, nothing in this class shows it again, so later
                // navigations only update a bar that is already hidden.
                if(progress == 100) progressBar.visibility = View.GONE
            }
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                tv_title.text = title
            }
        }
        //WebViewClient处理网络请求
        webview.webViewClient = object : WebViewClient(){
            // Older overload that passes the URL as a string. Returning true consumes the URL
            // after handing it to another app through ACTION_VIEW, and returning false lets the
            // WebView load it itself. Any exception, such as having no app for the scheme, is
            // reported to Bugly and falls through to false.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    if (url.startsWith("weixin://")) { //如果是微信
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        startActivity(intent)
                        return true
                    } else if (url.contains("alipays://platformapi")) { //如果是支付宝
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        startActivity(intent)
                        return true
                    } else if (url.startsWith("tel:")) { //打电话
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        startActivity(intent)
                        return true
                    } else {
                        Logger.e("url 打印:$url ")
                    }
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }
                return false
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (request.url.toString().startsWith("weixin://")) { //如果是微信
                            val intent = Intent("android.intent.action.VIEW", Uri.parse(request.url.toString()))
                            startActivity(intent)
                            return true
                        } else if (request.url.toString().contains("alipays://platformapi")) { //如果是支付宝
                            val intent = Intent("android.intent.action.VIEW", Uri.parse(request.url.toString()))
                            startActivity(intent)
                            return true
                        } else if (request.url.toString().startsWith("tel:")) { //打电话
                            val intent = Intent("android.intent.action.VIEW", Uri.parse(request.url.toString()))
                            startActivity(intent)
                            return true
                        } else {
                            Logger.e("url 打印:${request.url} ")
                        }
                    }
                }catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }
                return false
            }
        }

        iv_finish.setOnClickListener {
            finish()
        }

        when(type){
            // Each type exposes a different object under the same JavaScript name "android". Types
            // 4, 5, 8, 9 and 10 get one each, and all other types expose no bridge.
            4 -> webview.addJavascriptInterface(ShareEventJsInterface(), "android")
            5 -> webview.addJavascriptInterface(EventDetailJsInterface(), "android")
            8 -> webview.addJavascriptInterface(GoodsDetailsJsInterface(), "android")
            9 -> webview.addJavascriptInterface(SaveImageJsInterface(), "android")
            10-> webview.addJavascriptInterface(ShareImageJsInterface(), "android")
        }
    }

    override fun start() {
        when(type){
            1 -> webview.loadUrl("https://web.service.example/user/protocol")//用户协议
            2 -> webview.loadUrl("https://web.service.example/user/rule")//社群规则
            3 -> webview.loadUrl("https://web.service.example/message/dynamic")//动态说明
            4 -> {//服务升级
                // The token and "v" headers are passed as extra headers on this loadUrl call.
                val extraHeaders = HashMap<String, String>()
                extraHeaders["token"] = token
                extraHeaders["v"] = "1.1.0"
                webview.loadUrl("https://web.service.example/user/upgrade", extraHeaders)
            }
            5 -> {
                // A missing "url" extra becomes an empty string, which is then handed to loadUrl.
                val url = intent.getStringExtra("url") ?: ""
                webview.loadUrl(url)
            }
            6 -> {//脉群说明书
                val extraHeaders = HashMap<String, String>()
                extraHeaders["token"] = token
                extraHeaders["v"] = "1.1.0"

                webview.loadUrl("https://web.service.example/user/manual", extraHeaders)
            }
            7 -> {//去支付
                val url = intent.getStringExtra("url") ?: ""
                webview.loadUrl(url)
            }
            8 -> {//会员商城
                val url = intent.getStringExtra("url") ?: ""
                webview.loadUrl(url)
            }
            9 -> {
                val extraHeaders = HashMap<String, String>()
                extraHeaders["token"] = token
                extraHeaders["v"] = "1.1.0"

                val url = intent.getStringExtra("url")
                if (isServiceUrl(url)) webview.loadUrl(url, extraHeaders) else webview.loadUrl(url)
            }
            10 ->{
                val extraHeaders = HashMap<String, String>()
                extraHeaders["token"] = token
                extraHeaders["v"] = "1.1.0"
                webview.loadUrl("https://web.service.example//user/upgrade_group_senior?group_id=$groupId", extraHeaders)
            }
            11 -> {//社群服务条款
                val extraHeaders = HashMap<String, String>()
                extraHeaders["token"] = token
                extraHeaders["v"] = "1.1.0"
                webview.loadUrl("https://web.service.example//group/protocol", extraHeaders)
            }
            12 -> {//社群详情
                // This local variable shadows the groupId field but reads the same extra with the
                // same default 0.
                val groupId = intent.getIntExtra("groupId", 0)
                val extraHeaders = HashMap<String, String>()
                extraHeaders["token"] = token
                extraHeaders["v"] = "1.1.0"
                // Besides the headers, this URL also carries the user id and token in its query
                // string.
                webview.loadUrl("https://web.service.example//group/joinin?group_id=$groupId&user_id=$userId&token=$token", extraHeaders)
            }
        }
    }

    // Returns false for a null URL. Otherwise the URL passes only if its scheme is https and its
    // host is web.service.example, both compared without regard to case. A URL with no scheme
    // gives a null scheme, and equals on null returns false.
    private fun isServiceUrl(url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        return uri.scheme.equals("https", ignoreCase = true) && uri.host.equals("web.service.example", ignoreCase = true)
    }

    /**
     * 返回后url未变（如重定向）时再返回一次
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Takes a history snapshot before going back. If the entry just before the current one has
        // the same URL, it goes back a second time. For example, history [A, R, R] at index 2 goes
        // to index 1, whose URL is also R, and then on to A. Without this, a redirect that repeats
        // the same URL would seem to leave back doing nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            val webUrl = webview.url.toString()
            val history = webview.copyBackForwardList()
            webview.goBack()
            if (history.getItemAtIndex(history.currentIndex - 1)?.url == webUrl) webview.goBack()      // 返回前一个页面
            return true
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
            // With no WebView history left, back closes the activity. The method then returns
            // false, so the default key handling also runs.
            finish()
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng sharing needs the activity result passed on so that umShareListener gets its
        // callbacks.
        UMShareAPI.get(this@WebViewActivity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 保存图片 [type = 9]
     */
    inner class SaveImageJsInterface{
        /**
         * The page passes a path relative to the service host. The storage permission request runs
         * on the UI thread, and the download then runs on a new thread because Glide's get()
         * blocks until the file is ready.
         */
        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun saveImageUrl(url: String){
            runOnUiThread{
                showToast("loading...")
                Logger.e("base64打印: $url")
                val rxPermissions = RxPermissions(this@WebViewActivity)
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe( object : Consumer<Boolean>{
                            override fun accept(granted: Boolean) {
                                if(granted){
                                    Thread(Runnable {
                                        try {
                                            // Blocks until Glide has downloaded the image and
                                            // returns the file it fetched.
                                            val imgFile: File = GlideApp.with(this@WebViewActivity).load("https://web.service.example/${url}").downloadOnly(0, 0).get() // 通过Glide获取

                                            // The destination is FileUtil.getPath() followed by
                                            // the current time in milliseconds, with no file
                                            // extension. This gives each save its own name.
                                            val imgPath = FileUtil.getPath() + System.currentTimeMillis() // 要将图片放到的地址

                                            FileUtil.copy(imgFile, File(imgPath))  // 转移图片

                                            // The album insert and its toast run back on the UI
                                            // thread.
                                            runOnUiThread{
                                                if(CommonUtil.saveImageToAlbum(this@WebViewActivity, imgPath))
                                                    showToast("已存入相册")
                                                else
                                                    showToast("保存失败, 请重试")
                                            }
                                        }catch (e : Exception){
                                            showToast("保存失败, 请重试")
                                            CrashReport.postCatchedException(e)
                                        }
                                    }).start()
                                }else showToast("获取文件夹权限失败")
                            }
                        },object : Consumer<Throwable>{
                            // A failed permission request is only logged, so the page gets no
                            // toast.
                            override fun accept(t: Throwable?) {
                                Logger.e("onError :%s", "${t.toString()}")
                            }
                        })
            }
        }
    }

    /**
     * 二维码分享[type = 10]
     */
    val umShareListener = object  : UMShareListener{
        // Shared by both share bridges; only the result, cancel and error callbacks show a toast.
        override fun onStart(p0: SHARE_MEDIA?) {}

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
    // Bridge for type 10. The type parameter shadows the activity's field and chooses the target:
    // 1 is a WeChat chat, 2 is WeChat Moments and 3 is Sina Weibo. Any other value shares nothing.
    inner class ShareImageJsInterface{
        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun shareImg(type: Int, url: String, title: String){
            runOnUiThread{
                Logger.e("社群二维码: $type .."+url+".."+title)
                // The image URL is built by putting the service host in front of the path from the
                // page.
                val web  = UMImage(this@WebViewActivity, "https://web.service.example/${url}")
                web.title = title

                when(type){
                    1 -> ShareAction(this@WebViewActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                    2 -> ShareAction(this@WebViewActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                    3 -> ShareAction(this@WebViewActivity)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                }
            }
        }
    }

    // Bridge for type 4. It shares a web link card with a title and thumbnail, and uses the same
    // 1/2/3 platform codes as shareImg.
    inner class ShareEventJsInterface {
        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun shareEvent(type: Int, title: String, img: String, link: String, desc: String){
            runOnUiThread{
                Logger.e("社群二维码: $type .."+link+".."+title)
                // The link and the thumbnail URL are used as the page gives them, with no host
                // prefix, unlike shareImg.
                val web = UMWeb(link)
                web.title = title

                web.setThumb(UMImage(this@WebViewActivity, img))

                when(type){
                    1 -> ShareAction(this@WebViewActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                    2 -> ShareAction(this@WebViewActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                    3 -> ShareAction(this@WebViewActivity)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                }
            }
        }
    }

    /**
     * 会员商城(商品详情)[type = 8]
     */
    inner class GoodsDetailsJsInterface{
        /**
         * Bridge for type 8. The id arrives as a string and is converted to Int for
         * GoodsDetailsActivity; an empty string shows a toast instead.
         */
        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun toNativeGoodsDetails(message_id: String){
            runOnUiThread{
                if(message_id.isNotEmpty()){
                    GoodsDetailsActivity.actionStart(this@WebViewActivity, message_id.toInt())
                }else{
                    showToast("未获取商品ID")
                }
            }
        }
    }

    /**
     * 活动详情[type = 5]
     */
    inner class EventDetailJsInterface{
        /**
         * Bridge for type 5. It opens EventDetailActivity with the id converted to Int and put in
         * the "message_id" extra; an empty id shows a toast.
         */
        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun goToEvent(id: String){
            runOnUiThread{
                if(id.isNotEmpty()){
                    startActivity(Intent(this@WebViewActivity, EventDetailActivity::class.java).putExtra("message_id", id.toInt()))
                }else{
                    showToast("未获取活动ID")
                }
            }
        }
    }
}
