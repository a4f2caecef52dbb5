// Local stand-in for the Umeng social SDK: the platforms, as the SDK calls them.
package com.umeng.socialize.bean;

public enum g {
    QQ("QQ"), SINA("新浪微博"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈");

    public final String label;

    g(String label) {
        this.label = label;
    }
}
