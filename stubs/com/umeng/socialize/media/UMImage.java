// Local stand-in for the Umeng social SDK: an image of a share, by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final String url;

    public UMImage(Context context, String url) {
        // The context is ignored and no image is loaded.
        this.url = url;
    }
}
