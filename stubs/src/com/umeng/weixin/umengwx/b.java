// Stand-in for a UMeng WeChat type (com.umeng.weixin.umengwx), which no registry serves; used as a type only.
package com.umeng.weixin.umengwx;

public class b {
}
