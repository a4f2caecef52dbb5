// Local stand-in for the Umeng social SDK: content shared to WEIXIN.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.media.ShareContent;

public class WeiXinShareContent extends ShareContent {

    public WeiXinShareContent() {
        super(g.WEIXIN);
    }
}
