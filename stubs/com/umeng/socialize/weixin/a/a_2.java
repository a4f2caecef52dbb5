// Local stand-in for the Umeng social SDK: WeChat handler; d(true) makes it the WeChat moments one.
package com.umeng.socialize.weixin.a;

import android.app.Activity;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.sso.t;

public class a_2 extends t {

    public a_2(Activity activity, String appId, String appSecret) {
        // activity, appId and appSecret are ignored.
        super(g.WEIXIN);
    }

    public void d(boolean circle) {
        platform = circle ? g.WEIXIN_CIRCLE : g.WEIXIN;
    }
}
