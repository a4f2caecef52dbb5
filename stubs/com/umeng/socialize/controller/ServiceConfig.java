// Local stand-in for the Umeng social SDK: a service's config (board platforms, sign-in handlers).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.sso.t;

public class ServiceConfig {

    /** Platforms on the share board, and their order. */
    public g[] platforms = new g[0];
    public g[] order = new g[0];

    public void a(g... platforms) {
        this.platforms = platforms;
    }

    public void c(g... order) {
        this.order = order;
    }

    public void a(t handler) {
        handler.i();
    }

    /** The handler whose sign-in screen answers with requestCode, or null. */
    public t a(int requestCode) {
        return t.forRequestCode(requestCode);
    }
}
