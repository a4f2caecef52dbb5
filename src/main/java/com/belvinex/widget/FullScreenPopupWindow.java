/*
 * Popup window that fills its parent, closes on outside touches and plays the given animation
 * style.
 */
package com.belvinex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class FullScreenPopupWindow extends PopupWindow {

	/**
	 * animStyle goes straight to setAnimationStyle, and the transparent background drawable keeps
	 * the window see-through.
	 */
	public FullScreenPopupWindow(Context context, int animStyle) {
		super(context);
		
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(animStyle);
	}

}
