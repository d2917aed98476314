// Stand-in for UMeng's WeChat callback screen (com.umeng.socialize.weixin.view), which no registry serves: the
// members the app's WXEntryActivity overrides, under the names the app calls them by.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;

public abstract class WXCallbackActivity extends Activity {

    public void a(com.umeng.weixin.umengwx.b resp) {
    }

    protected void a(Intent intent) {
    }

    public void a(com.umeng.weixin.umengwx.a req) {
    }
}
