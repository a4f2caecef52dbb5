package com.belvinex.widget;

import android.view.animation.Interpolator;

final class QuinticInterpolator implements Interpolator {
    /**
     * Same quintic ease-out curve: 0 maps to 0, 1 to 1.
     */
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
