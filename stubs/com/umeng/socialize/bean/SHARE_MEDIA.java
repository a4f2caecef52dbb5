// Local stand-in for the Umeng social SDK: the platforms under their long name (same constants as g).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * The SDK's SHARE_MEDIA lists many more platforms.
     */
    QQ, SINA, QZONE, WEIXIN, WEIXIN_CIRCLE
}
