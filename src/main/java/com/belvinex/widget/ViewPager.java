package com.belvinex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager ImagePager inflates from its layout; all paging comes from the support library.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
