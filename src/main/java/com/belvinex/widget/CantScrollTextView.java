/*
 * A TextView whose canScrollHorizontally returns false for every direction, so any parent that
 * asks before taking a horizontal drag gets no.
 */
package com.belvinex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 禁止滚动的TextView */
public class CantScrollTextView extends TextView {

	public CantScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean canScrollHorizontally(int direction) {
        return false;
    }

}
