// Local stand-in for the Umeng social SDK: content shared to QZONE.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.g;

public class QZoneShareContent extends ShareContent {

    public QZoneShareContent() {
        super(g.QZONE);
    }
}
