// Local stand-in for the Umeng social SDK: QQ zone handler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.g;

public class b_2 extends t {

    public b_2(Activity activity, String appId, String appKey) {
        // activity, appId and appKey are ignored.
        super(g.QZONE);
    }
}
