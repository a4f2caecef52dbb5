/*
 * Click listener that finishes the image pager activity, closing the screen on tap.
 */
package com.belvinex;

import android.view.View;

class ImagePagerCloseListener implements View.OnClickListener {

    final ImagePagerActivity activity;

    ImagePagerCloseListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
