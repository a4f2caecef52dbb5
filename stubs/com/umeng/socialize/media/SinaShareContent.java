// Local stand-in for the Umeng social SDK: content shared to SINA.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.g;

public class SinaShareContent extends ShareContent {

    public SinaShareContent() {
        super(g.SINA);
    }
}
