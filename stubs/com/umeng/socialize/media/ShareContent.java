// Local stand-in for the Umeng social SDK: what is shared to one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.g;

public abstract class ShareContent {

    public final g platform;
    public String title;
    public String text;
    public String targetUrl;
    public UMImage image;

    protected ShareContent(g platform) {
        this.platform = platform;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(String text) {
        this.text = text;
    }

    public void d(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void a(UMImage image) {
        this.image = image;
    }
}
