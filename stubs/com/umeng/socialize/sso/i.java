// Local stand-in for the Umeng social SDK: Sina Weibo sign-in handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.g;

public class i extends t {

    public i() {
        super(g.SINA);
    }
}
