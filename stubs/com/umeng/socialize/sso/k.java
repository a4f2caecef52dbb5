// Local stand-in for the Umeng social SDK: QQ sign-in handler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.g;

public class k extends t {

    public k(Activity activity, String appId, String appKey) {
        // activity, appId and appKey are ignored.
        super(g.QQ);
    }
}
