// Local stand-in for the Umeng social SDK: content shared to QQ.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.g;

public class QQShareContent extends ShareContent {

    public QQShareContent() {
        super(g.QQ);
    }
}
