// Local stand-in for the Umeng social SDK: content shared to WEIXIN_CIRCLE.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.media.ShareContent;

public class CircleShareContent extends ShareContent {

    public CircleShareContent() {
        super(g.WEIXIN_CIRCLE);
    }
}
