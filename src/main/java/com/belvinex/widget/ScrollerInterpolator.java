/*
 * Quintic ease-out for the layout's Scroller: (t-1)^5+1 maps 0 to 0, 1 to 1, 0.5 to about 0.97.
 */
package com.belvinex.widget;

import android.view.animation.Interpolator;

class ScrollerInterpolator implements Interpolator {

    final VerticalSwipeLayout layout;

    ScrollerInterpolator(VerticalSwipeLayout layout) {
        this.layout = layout;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
